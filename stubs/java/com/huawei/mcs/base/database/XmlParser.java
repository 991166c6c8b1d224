/*
 * Stand-in for the mCloud SDK's XML reader (com.huawei.mcs, which no registry serves): reads the
 * SDK's database description (<database version><table name><field name type obligatory/>...) into
 * a DatabaseInfo.Database, the one kind the SDK asks it for.
 */
package com.huawei.mcs.base.database;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class XmlParser {
    public <T> T parseXmlString(Class<T> type, String xml) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getDocumentElement();
        DatabaseInfo.Database database = new DatabaseInfo.Database();
        database.setVersion(root.getAttribute("version"));
        NodeList tables = root.getElementsByTagName("table");
        for (int i = 0; i < tables.getLength(); i++) {
            Element element = (Element) tables.item(i);
            DatabaseInfo.Database.Table table = new DatabaseInfo.Database.Table();
            table.setName(element.getAttribute("name"));
            NodeList fields = element.getElementsByTagName("field");
            for (int j = 0; j < fields.getLength(); j++) {
                Element field = (Element) fields.item(j);
                table.getListFiled().add(new DatabaseInfo.Database.Field(field.getAttribute("name"),
                        field.getAttribute("type"), field.getAttribute("obligatory")));
            }
            database.getListTable().add(table);
        }
        return type.cast(database);
    }
}
