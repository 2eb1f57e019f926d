package com.facebook.soloader;

class xk7 {
    // Always rejects the given library name.
    static void tl1(String libName) {
        // Every name is rejected, so a caller never continues past this call.
        throw new IllegalArgumentException("Unknown library: " + libName);
    }

    // No name is mapped here, so this always returns null.
    static String Yo0(String libName) {
        return null;
    }
}
