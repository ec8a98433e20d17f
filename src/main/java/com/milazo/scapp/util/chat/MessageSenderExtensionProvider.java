/*
 * Turns a msgext element from an incoming stanza back into a MessageSenderExtension. The parser
 * moves forward event by event, takes the text of each msgsenderext start tag as the sender name,
 * and stops at the closing msgext tag. parse is the Smack entry point and delegates to
 * parseExtension.
 */
package com.milazo.scapp.util.chat;

import com.milazo.scapp.util.LogUtil2;

import java.io.IOException;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MessageSenderExtensionProvider extends ExtensionElementProvider {

    private static final String TAG = "";

    public MessageSenderExtensionProvider() {
    }

    /**
     * initialDepth is not used; the end of the element is found by tag name instead.
     */
    public MessageSenderExtension parseExtension(XmlPullParser parser, int initialDepth) throws IOException, XmlPullParserException {
        String name = "";
        boolean done = false;


        MessageSenderExtension mse = new MessageSenderExtension();
        while (!done) {
            int eventType = parser.next();
            // getName is null for text events, but name is only dereferenced after a START_TAG
            // check.
            name = parser.getName();
            if (eventType == XmlPullParser.START_TAG) {
                if (name.equals("msgsenderext")) {
                    // nextText consumes through the matching end tag; if several msgsenderext
                    // elements occur, the last one wins.
                    String senderName = parser.nextText();
                    LogUtil2.e(TAG, "ContentExtension message ext - >:" + senderName);
                    mse.setSenderName(senderName);
                }
            } else if (eventType == XmlPullParser.END_TAG && "msgext".equals(name)) {
                // Leaves the parser on the closing msgext tag, where Smack expects an extension
                // provider to stop.
                done = true;
            }
        }
        return mse;
    }

    @Override
    public Element parse(XmlPullParser parser, int initialDepth) throws IOException, XmlPullParserException {
        // Returns the concrete extension type, so callers can cast it to MessageSenderExtension to
        // read the name.
        return parseExtension(parser, initialDepth);
    }
}
