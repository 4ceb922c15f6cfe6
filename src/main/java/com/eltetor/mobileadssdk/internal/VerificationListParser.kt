/*
 * Builds one VerificationParser for each Verification child of the given node, all at construction
 * time.
 */
package com.eltetor.mobileadssdk.internal

import org.w3c.dom.Node

internal class VerificationListParser(
    adVerificationNode: Node,
) {
    val verifications: List<VerificationParser> =
        XmlNodeUtils.getChildrenByName(adVerificationNode, "Verification").map { VerificationParser(it) }
}
