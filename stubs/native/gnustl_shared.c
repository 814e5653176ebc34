/* Stand-in for libgnustl_shared, the shared C++ runtime that the other libraries load first. No Java class binds to it, so it is empty. */
