final class Version {
	// The build number sent with error reports.
	static int number = 1;
}
