/*
 * Loads, from an XML stream, per-request definitions of which parameters a client request sends
 * and which fields its response yields, and keeps them in a static map keyed by request ID. init
 * walks every ClientRequest element under the root and, for each one, reads the element children
 * of its first request and first response element into maps from tag name to an alias and source
 * pair. getDSDefineObj then looks a definition up, so init has to run before any lookup can
 * succeed. Definitions from repeated init calls accumulate, since the map is never cleared.
 */
package com.talletia.iptvclient.android.androidsdk.operation.datasource;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Data source interface definer
 */
public class DataSourceInterfaceDefiner {

    /**
     * Shared by all callers; a later ClientRequest with the same requestID, in this stream or a
     * later one, replaces the earlier entry. A missing requestID attribute reads as the empty
     * string and is stored under that key.
     */
    private static Map<String, DataSourceInterfaceDefineObj> mlistDataSourceInterfaces = new HashMap<String, DataSourceInterfaceDefineObj>();

    public static void init(InputStream is){
        try{
            DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
            // refuse external entities where the parser supports these features
            try {
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
            }
            DocumentBuilder db=dbf.newDocumentBuilder();
            Document dataSourceDocument= db.parse(is);
            Element clientRequest=dataSourceDocument.getDocumentElement();
            // getElementsByTagName matches descendants at any depth, in document order, not only
            // direct children of the root.
            NodeList listClientReuests=clientRequest.getElementsByTagName("ClientRequest");
            for (int i = 0;i<listClientReuests.getLength();i++){
                DataSourceInterfaceDefineObj interfaceDefineObj=new DataSourceInterfaceDefineObj();
                Element curDSInterface=(Element)listClientReuests.item(i);
                interfaceDefineObj.mstrRequestID=curDSInterface.getAttribute("requestID");
                mlistDataSourceInterfaces.put(interfaceDefineObj.mstrRequestID,interfaceDefineObj);
                //handle request parameters
                NodeList listDSParasDefRequest=curDSInterface.getElementsByTagName("request");
                Element curDSParasDefRequest=null;
                // Only the first request descendant is used and any others are ignored; without
                // one, the request map stays empty.
                if(listDSParasDefRequest.getLength()>0){
                    curDSParasDefRequest=(Element)listDSParasDefRequest.item(0);
                    NodeList requestParamsList=curDSParasDefRequest.getChildNodes();
                    for (int j=0;j<requestParamsList.getLength();j++){
                        Node currentNode=curDSParasDefRequest.getChildNodes().item(j);
                        // Type 1 is Node.ELEMENT_NODE, so whitespace text and comments between
                        // parameters are skipped. Each parameter's tag name is its key, a repeated
                        // tag name keeps the last one, and a missing alias or source attribute
                        // becomes an empty string.
                        if(currentNode.getNodeType()==1){
                            Element currentDSParaElement=(Element)currentNode;
                            interfaceDefineObj.mlistRequestParams.put(currentDSParaElement.getTagName(),new DataSourceParaDefineObj(currentDSParaElement.getAttribute("alias"),currentDSParaElement.getAttribute("source")));
                        }
                    }
                }
                //handle response
                NodeList listDSParasDefResponse=curDSInterface.getElementsByTagName("response");
                Element curDSParasDefResponse=null;
                // Same handling as the request block: only the first response descendant, with
                // element children keyed by tag name.
                if(listDSParasDefResponse.getLength()>0){
                    curDSParasDefResponse=(Element)listDSParasDefResponse.item(0);
                    NodeList responseParamsList=curDSParasDefResponse.getChildNodes();
                    for (int j=0;j<responseParamsList.getLength();j++){
                        Node currentNode=curDSParasDefResponse.getChildNodes().item(j);
                        if(currentNode.getNodeType()==1){
                            Element currentDSParaElement=(Element)currentNode;
                            interfaceDefineObj.mlistResponseParams.put(currentDSParaElement.getTagName(),new DataSourceParaDefineObj(currentDSParaElement.getAttribute("alias"),currentDSParaElement.getAttribute("source")));
                        }
                    }
                }
            }
        }catch (Exception ex){
            // Any parse or I/O failure only logs a warning. Entries put into the map before the
            // failure stay there, each with whatever parameters were read so far.
            LogEx.w("DataSourceInterfaceDefiner", ex.getMessage());
        }
    }
    /**
     * Returns null for an ID that init never loaded, including one it did not reach before
     * failing.
     */
    public static DataSourceInterfaceDefineObj getDSDefineObj(String requestID){
        return mlistDataSourceInterfaces.get(requestID);
    }

    /**
     * Data source define object
     */
    public static class DataSourceInterfaceDefineObj {
        /**
         * Fields are package-private and filled directly by init. The getters return these same
         * maps, so changes made through them alter the shared definition.
         */
        String mstrRequestID;
        Map<String,DataSourceParaDefineObj> mlistRequestParams=new HashMap<String,DataSourceParaDefineObj>();
        Map<String,DataSourceParaDefineObj> mlistResponseParams=new HashMap<String,DataSourceParaDefineObj>();

        public String getMstrRequestID() {
            return mstrRequestID;
        }

        public Map<String, DataSourceParaDefineObj> getMlistRequestParams() {
            return mlistRequestParams;
        }

        public Map<String, DataSourceParaDefineObj> getMlistResponseParams() {
            return mlistResponseParams;
        }
    }

    /**
     * DataSource Parameter define object
     */
    public static class DataSourceParaDefineObj {
        private  String alias;
        private String source;

        public DataSourceParaDefineObj(String alias,String source){
            this.alias = alias;
            this.source = source;
        }

        public String getAlias() {
            return alias;
        }

        public String getSource() {
            return source;
        }
    }
}
