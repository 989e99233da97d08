/**
 * Holds the submit sprite, loaded once when the class loads, and clearSubmit drops it
 * unconditionally.
 */
final class SubmitSprites {
	static Image submitSprite = ResourceLoader.loadSprite("submit_expanded_", -7087);

	public static void clearSubmit(int i) {
		try {
			submitSprite = null;
			if (i >= -50) {
				submitSprite = (Image) null;
			}
			return;
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrapException(ex, "fa.A(" + i + ')');
		}
	}
}
