package br.com.draberen;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name prefixed with the app package; this file is generated, so edits are
         * lost.
         */
        public static final String C2D_MESSAGE="br.com.draberen.permission.C2D_MESSAGE";
    }
}
