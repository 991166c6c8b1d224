/*
 * parse2Bean builds a DOM document and hands its root element to fill, which creates the bean and
 * recurses into nested elements. Any exception on that path, from parsing, reflection or a nested
 * bean, is caught once in parse2Bean, which logs it and returns null.
 */
package com.talletia.androidsdk.xml;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Field;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * XML to bean: each child element of the root fills the field of its name, a String with its text
 * and a bean field from its own children.
 */
public class DomParser
{
    /**
     * @return the bean, null if the XML cannot be read into it
     */
    public static Object parse2Bean(InputStream inputStream, Class<?> clazz)
    {
        try
        {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // Supplying an empty source for every external entity stops the parser from loading
            // DTDs or other outside files that the XML names.
            builder.setEntityResolver(new EntityResolver()
            {
                @Override
                public InputSource resolveEntity(String publicId, String systemId)
                {
                    return new InputSource(new StringReader(""));
                }
            });
            return fill(builder.parse(inputStream).getDocumentElement(), clazz);
        }
        catch (Exception e)
        {
            LogEx.w("DomParser", "cannot read " + clazz.getSimpleName() + ": " + e);
            return null;
        }
    }

    private static Object fill(Element element, Class<?> clazz) throws Exception
    {
        // Every bean class reached, nested ones included, needs a no-argument constructor, or the
        // whole parse returns null.
        Object bean = clazz.getDeclaredConstructor().newInstance();
        for (Node node = element.getFirstChild(); null != node; node = node.getNextSibling())
        {
            if (!(node instanceof Element))
            {
                continue;
            }
            Field field;
            try
            {
                // Matches only fields declared on clazz itself, not inherited ones. Elements with
                // no matching field are skipped.
                field = clazz.getDeclaredField(node.getNodeName());
            }
            catch (NoSuchFieldException e)
            {
                continue;
            }
            field.setAccessible(true);
            // Any non-String field is read as a nested bean, so its type needs a no-argument
            // constructor. A repeated element name overwrites the field, so the last element wins.
            field.set(bean, String.class == field.getType() ? node.getTextContent().trim()
                    : fill((Element) node, field.getType()));
        }
        return bean;
    }
}
