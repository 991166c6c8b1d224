/*
 * Builds a request body string from a request configuration and a parameter map. It picks an XML
 * or JSON encoder from the configured request type and passes it the configured class. It returns
 * null whenever no body can be built.
 */
package com.talletia.iptvclient.android.androidsdk.operation.common;

import com.talletia.androidsdk.iptvclient.config.bean.ClientRequest;
import com.talletia.androidsdk.iptvclient.json.LightBeanReflectJSON;
import com.talletia.androidsdk.iptvclient.xml.LightBeanReflectXML;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.util.Map;

public class RequestBodyGenerator {
    private static final String LOG_TAG = RequestBodyGenerator.class.getSimpleName();
    private static final String TYPE_XML = "XML";
    private static final String TYPE_JSON = "JSON";
    
    public static String generateBody(ClientRequest clientRequest, Map<String,String> map) {
        String body = null;
        if(clientRequest == null){
            return body;
        }
        String bodyType = clientRequest.getRequestType();
        // The type match ignores case; a null, empty or other type returns null.
        if(!(TYPE_XML.equalsIgnoreCase(bodyType) || TYPE_JSON.equalsIgnoreCase(bodyType))){
            return body;
        }
        String requestClass = clientRequest.getRequestClass();
        if(requestClass == null || "".equals(requestClass.trim())){
            return body;
        }
        
        Class clazz = null;
        try {
            // The configured name must be fully qualified. If the class cannot be loaded, the
            // failure is logged and null is returned.
            clazz = Class.forName(requestClass);
        } catch (ClassNotFoundException e) {
            LogEx.e(LOG_TAG,"Class for " + requestClass + " not found!");
            return body;
        }
        
        if(TYPE_XML.equalsIgnoreCase(bodyType)){
            LightBeanReflectXML xmlEncoder = new LightBeanReflectXML();
            // The map is forwarded unchanged, and the encoder decides how its entries fill the
            // class's fields.
            body = xmlEncoder.bean2XML(clazz, map);
        }
        else if(TYPE_JSON.equalsIgnoreCase(bodyType)){
            LightBeanReflectJSON jsonEncoder = new LightBeanReflectJSON();
            body = jsonEncoder.bean2JSON(clazz, map);
        }
        return body;
    }
    
}
