/* Stand-in for libLog, the log library (its Java side is com.mm.Component.Log.Logger, a Java stand-in). The app only loads it and calls none of its native methods, so it is empty. */
