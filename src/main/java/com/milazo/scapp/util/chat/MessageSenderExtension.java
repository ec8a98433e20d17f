/*
 * Defines a Smack extension element carrying a sender name, written as a msgext element in the
 * xmpp:msgext:extension namespace with a single msgsenderext child. MessageSenderExtensionProvider
 * reads the same layout back.
 */
package com.milazo.scapp.util.chat;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.StringUtils;

public class MessageSenderExtension implements ExtensionElement {
    /**
     * Starts empty, so an extension with no name set writes an empty msgsenderext element.
     */
    private String senderName = "";

    public MessageSenderExtension() {
    }

    public String getSenderName() {
        return this.senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    @Override
    public String getElementName() {
        return "msgext";
    }

    @Override
    public String getNamespace() {
        return "xmpp:msgext:extension";
    }

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        StringBuilder sb = new StringBuilder();
        sb.append("<").append(this.getElementName()).append(" xmlns='").append(this.getNamespace()).append("\'>");
        // The name is escaped so characters such as < or & cannot break the surrounding stanza.
        sb.append("<").append("msgsenderext").append(">").append(StringUtils.escapeForXml(this.senderName)).append("</").append("msgsenderext").append(">");
        sb.append("</").append(this.getElementName()).append(">");
        return sb;
    }

}
