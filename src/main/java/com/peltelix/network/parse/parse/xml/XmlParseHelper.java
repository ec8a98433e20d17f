/*
 * Parses XML from a stream or a string into a bean. A public doParse first creates or wraps the
 * result object, storing its creator map and container in fields. It then builds a DOM and walks
 * every element named by the container's root key. Attributes go to setValueAttr. Child elements
 * with a registered creator become nested beans that are filled recursively. Other children are
 * stored as serialized XML when they have element content, or as their text otherwise. The walk
 * reads fields set by initBean, so overlapping calls on one instance would mix their state.
 */
package com.peltelix.network.parse.parse.xml;

import android.text.TextUtils;

import com.peltelix.network.annotation.parse.BeanAnnotationParseHelper;
import com.peltelix.network.parse.IDataPaser;
import com.peltelix.network.parse.IParseObjectComplete;
import com.peltelix.network.parse.beans.IBeanAbs;
import com.peltelix.network.parse.beans.IBeanCreator;
import com.peltelix.network.parse.beans.def.Bean;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlParseHelper implements IDataPaser {

    /**
     * Maps child element names to the creators that build nested beans; taken from the Bean in
     * initBean and null until a public doParse has run.
     */
    private HashMap<String, IBeanCreator<?>> mBeanCreators = null;

    /**
     * Top-level bean; its root key picks the elements where the walk starts.
     */
    private IBeanAbs mBeansContainer = null;

    /**
     * Optional callback; when null, no completion is reported.
     */
    private IParseObjectComplete mIParseObjectComplete = null;

    /**
     * The instance is built and registered before parsing, so the walk has a container to fill;
     * the returned object is that same instance.
     */
    @Override
    public <T> T doParse(InputStream pInputStream, Class<T> pClass) throws IOException,
            IllegalAccessException, InstantiationException,
            NoSuchMethodException,
            InvocationTargetException, ParserConfigurationException,
            SAXException {
        T lResult = initBean(pClass);
        doParse(pInputStream);
        return lResult;
    }

    /**
     * Fills a caller-supplied object instead of creating one.
     */
    @Override
    public <T> T doParse(InputStream pInputStream, T pT) throws IOException,
            IllegalAccessException, InstantiationException,
            NoSuchMethodException,
            InvocationTargetException, ParserConfigurationException,
            SAXException {
        T lResult = initBean(pT);
        doParse(pInputStream);
        return lResult;
    }

    /**
     * String variant; parsing goes through an InputSource rather than a URI.
     */
    @Override
    public <T> T doParse(String pString, Class<T> pClass)
            throws IOException,
            IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException, ParserConfigurationException,
            SAXException {
        T lT = initBean(pClass);
        doParse(pString);
        return lT;
    }

    @Override
    public <T> T doParse(String pString, T pT) throws IOException,
            IllegalAccessException, InstantiationException,
            NoSuchMethodException,
            InvocationTargetException, ParserConfigurationException,
            SAXException {
        T lResult = initBean(pT);
        doParse(pString);
        return lResult;
    }

    private <T> T initBean(Class<T> pClass) throws IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        return initBean(createResultObject(pClass));
    }

    /**
     * Uses the no-arg constructor via newInstance, so a class without an accessible one fails
     * here. Subclasses may override this to supply the instance another way.
     */
    protected <T> T createResultObject(Class<T> pClass) throws IllegalAccessException, InstantiationException {
        return pClass.newInstance();
    }

    private <T> T initBean(T pT) throws IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        Bean lBean;
        // An IBeanAbs is used directly, but the cast requires it to also be a Bean. Other objects
        // get a Bean built from their annotations. Either way pT itself, not the Bean, is
        // returned.
        if (pT instanceof IBeanAbs) {
            lBean = (Bean) pT;
        } else {
            lBean = BeanAnnotationParseHelper.createBean(pT);
        }
        mBeanCreators = lBean.getBeanCreator();
        mBeansContainer = lBean;
        return pT;
    }

    private void doParse(InputStream pInputStream) throws IOException, ParserConfigurationException, SAXException {

        DocumentBuilderFactory lBuilderFactory = DocumentBuilderFactory
                .newInstance();
        DocumentBuilder lDocumentBuilder = lBuilderFactory
                .newDocumentBuilder();
        Document lDocument = lDocumentBuilder.parse(pInputStream);

        doXmlRootBean(lDocument);
        // 关闭数据流
        pInputStream.close();
    }

    private void doParse(String pString) throws IOException,
            ParserConfigurationException, SAXException {
        DocumentBuilderFactory lBuilderFactory = DocumentBuilderFactory
                .newInstance();
        DocumentBuilder lDocumentBuilder = lBuilderFactory
                .newDocumentBuilder();
        // DocumentBuilder.parse(String) would treat the text as a URI, so the text is wrapped in a
        // reader-backed InputSource.
        StringReader lStringReader = new StringReader(pString);
        InputSource lSource = new InputSource(lStringReader);
        Document lDocument = lDocumentBuilder.parse(lSource);

        doXmlRootBean(lDocument);
        lStringReader.close();
    }

    private void doXmlRootBean(Document pDocument) {
        // getElementsByTagName searches the whole document at any depth. Every matching element is
        // applied to the same container in turn; no match leaves it untouched.
        NodeList lNodeList = pDocument.getElementsByTagName(mBeansContainer
                .getRootKey());
        int lLength = lNodeList.getLength();
        for (int i = 0; i < lLength; i++) {
            Node lNode = lNodeList.item(i);
            doParseAttr(mBeansContainer, lNode);
            doXmlOneObject(lNode, mBeansContainer);
        }
    }

    /**
     * Also called for text children of the walk. Non-element nodes return null attributes, which
     * the first check turns into a no-op.
     */
    private void doParseAttr(IBeanAbs lBeansContainer, Node pNode) {
        NamedNodeMap lNamedNodeMap = pNode.getAttributes();
        if (lNamedNodeMap == null) {
            return;
        }
        if (lNamedNodeMap.getLength() == 0) {
            return;
        }
        int i = 0;
        int lAttLength = lNamedNodeMap.getLength();
        for (; i < lAttLength; i++) {
            Node lItemNode = lNamedNodeMap.item(i);
            lBeansContainer.setValueAttr(lItemNode.getNodeName(), lItemNode.getNodeValue());
        }
    }

    private void doXmlOneObject(Node pNode, IBeanAbs pIBeanAbs) {

        NodeList lNodeList = pNode.getChildNodes();
        if (lNodeList == null) {

            if (mIParseObjectComplete != null) {
                mIParseObjectComplete.doComplete(pIBeanAbs);
            }
            return;
        }

        int lLength = lNodeList.getLength();

        for (int i = 0; i < lLength; i++) {
            Node lItemNode = lNodeList.item(i);
            String lNodeName = lItemNode.getNodeName();
            // Matching is by exact node name, so only child elements whose names are keys in the
            // creator map become nested beans.
            if (mBeanCreators.containsKey(lNodeName)) {
                IBeanCreator<?> lBeanCreator = mBeanCreators.get(lNodeName);

                // The creator's product must implement IBeanAbs or this cast throws.
                IBeanAbs lBeanTemp = (IBeanAbs) lBeanCreator.create();

                // The nested bean is attached to its parent before it is filled, so the parent
                // holds the reference that the recursive call then populates.
                pIBeanAbs.setValue(lNodeName, lBeanTemp);
                doParseAttr(lBeanTemp, lItemNode);
                doXmlOneObject(lItemNode, lBeanTemp);
            } else {
                String lValue;
                // Elements with structured content are stored as their full serialized XML, tags
                // included, not parsed further.
                if (isXmlOject(lItemNode)) {
                    lValue = nodeToString(lItemNode);
                    pIBeanAbs.setValue(lNodeName, lValue);
                } else {
                    // Skips the whitespace text nodes between elements. For a leaf such as
                    // <a>x</a>, the value stored is setValue("a", "x").
                    if (!lNodeName.equals("#text")) {
                        lValue = getTextFromNode(lItemNode);
                        pIBeanAbs.setValue(lNodeName, lValue);
                    }
                }
                // Attributes of a plain child go into the current bean. For example, <item
                // id="3">x</item> sets attribute id on the parent, not on a separate item bean.
                doParseAttr(pIBeanAbs, lItemNode);

            }

        }
        // Fires after all children, so nested beans are reported before their parents.
        if (mIParseObjectComplete != null) {
            mIParseObjectComplete.doComplete(pIBeanAbs);

        }
    }

    /**
     * Serializes with indentation and no XML declaration. On a TransformerException, whatever was
     * written so far, possibly nothing, is returned.
     */
    private String nodeToString(Node pNode) {
        StringWriter lStringWriter = new StringWriter();
        try {
            Transformer lTransformer = TransformerFactory.newInstance()
                    .newTransformer();
            lTransformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION,
                    "yes");
            lTransformer.setOutputProperty(OutputKeys.INDENT, "yes");
            lTransformer.transform(new DOMSource(pNode), new StreamResult(
                    lStringWriter));
        } catch (TransformerException e) {
            System.out.println("nodeToString Transformer Exception");
        }

        return lStringWriter.toString();
    }

    private boolean isXmlOject(Node pNode) {
        if (pNode == null) {
            return false;
        }
        NodeList lNodeList = pNode.getChildNodes();
        if (lNodeList != null) {
            int lLength = lNodeList.getLength();
            // Two or more children always count as structured, even mixed text. For example,
            // <a>\n<b/>\n</a> has three children (two whitespace text nodes and b), so it returns
            // true.
            if (lLength >= 2) {
                return true;
            }
        }
        Node lNode = pNode.getFirstChild();
        if (lNode == null) {
            return false;
        }
        // CharacterData covers text, CDATA and comment children, all treated as plain values.
        if (lNode instanceof CharacterData) {
            return false;
        }
        String lNodeName = lNode.getNodeName();
        if (TextUtils.isEmpty(lNodeName)) {
            return false;
        }
        if (lNodeName.equals("#text")) {
            return false;
        }

        return true;
    }

    /**
     * Reached only when isXmlOject is false, so there is no child or one child. An empty element
     * gives "", and a text or CDATA child gives its data.
     */
    private String getTextFromNode(Node pNode) {
        Node lChild = pNode.getFirstChild();

        if (lChild == null) {
            return "";
        }
        if (lChild instanceof CharacterData) {
            return ((CharacterData) lChild).getData();
        } else {
            return lChild.getNodeValue();
        }
    }


    /**
     * Must be set before parsing for completions of that parse to be reported.
     */
    @Override
    public void setParseObjectComplete(IParseObjectComplete pIParseObjectComplete) {
        mIParseObjectComplete = pIParseObjectComplete;
    }

}
