abstract class Drawable {
	static byte[][] pool;
	// Listener-side mouse y, -1 while the pointer is outside.
	static volatile int defaultState = -1;
	int offsetX;
	int offsetY;
	int width;
	int height;
}
