/* Stand-in for libLoginComponent, the device login component. The app only loads it and calls none of its native methods, so it is empty. */
