final class Limits {
	// 0 means no limit on unpacked sizes.
	static int maxSize = 0;
}
