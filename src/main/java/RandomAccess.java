import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A file held open, with the length it may grow to.
 */
final class RandomAccess {
	private RandomAccessFile file;
	private long maxLength;

	RandomAccess(File file, String mode, long maxLength) throws IOException {
		this.file = new RandomAccessFile(file, mode);
		this.maxLength = maxLength;
	}
}
