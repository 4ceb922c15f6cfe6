package com.eltetor.mobileadssdk.internal;

import java.io.ByteArrayOutputStream;

public final class DecodingOutputStream
    extends ByteArrayOutputStream {

    public final byte[] bytes;
    public final LineReader lineReader;

    public DecodingOutputStream(byte[] buf, LineReader lineReader, int size) {
        super(size);
        this.bytes = buf;
        this.lineReader = lineReader;
    }

    @Override
    public final String toString() {
        // Decodes the first count bytes written to this stream, using the charset from lineReader.
        int i = this.count;
        // Drop a trailing carriage return
        if (i > 0 && this.buf[i - 1] == 13) {
            i--;
        }
        return new String(this.buf, 0, i, lineReader.charset);
    }
}
