/* Stand-in for libConvertInterface, a library that MyApplication loads at start. The app only loads it and calls none of its native methods, so it is empty. */
