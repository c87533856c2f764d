// Stand-in for the Permission class of the RxPermissions library (not served by any registry):
// the answer for one requested runtime permission.
package com.tbruyelle.rxpermissions2;

public class Permission {
    /**
     * Holds only granted, unlike RxPermissions, whose Permission also carries the name.
     */
    public final boolean granted;

    public Permission(boolean granted) {
        this.granted = granted;
    }
}
