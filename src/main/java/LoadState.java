final class LoadState {
	// Listener side: the button last pressed (0 none); game side: the x of the last click.
	static volatile int pending;
	static int slot;
}
