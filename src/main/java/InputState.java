/**
 * Holds one shared index, eventReadIndex, which starts at zero.
 */
final class InputState {
	static int eventReadIndex;
}
