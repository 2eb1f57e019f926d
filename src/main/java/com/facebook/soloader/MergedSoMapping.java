package com.facebook.soloader;

class MergedSoMapping {
    // Always rejects the given library name.
    static void invokeJniOnload(String libName) {
        // Every name is rejected, so a caller never continues past this call.
        throw new IllegalArgumentException("Unknown library: " + libName);
    }

    // No name is mapped here, so this always returns null.
    static String mapLibName(String libName) {
        return null;
    }
}
