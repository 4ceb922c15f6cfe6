/*
 * Output stream that discards each byte written to it.
 */
package com.eltetor.mobileadssdk.internal;

import java.io.OutputStream;

public final class NullOutputStream
extends OutputStream {
    @Override
    public final void write(int n) {
    }
}
