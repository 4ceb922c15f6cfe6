/*
 * Signals an XML parse failure and attaches the given cause when it is non-null.
 */
package com.eltetor.mobileadssdk.internal;

public final class XmlParseException
extends AdException {
    
	public XmlParseException(Throwable cause) {
        super("XML parsing error", cause);
    }
}
