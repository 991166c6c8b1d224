package com.talletia.androidsdk.http;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

/**
 * Builds a multipart/form-data body. The body holds one char per byte (ISO-8859-1): texts are
 * put in as UTF-8 bytes and files byte for byte, so it is sent without a charset.
 */
public class FormDataBuilder
{
    private final String mBoundary = "----" + UUID.randomUUID().toString().replace("-", "");
    private final StringBuilder mBody = new StringBuilder();

    public static FormDataBuilder create()
    {
        return new FormDataBuilder();
    }

    /**
     * A null value is sent as an empty text.
     */
    public FormDataBuilder addPartParameter(String strName, String strValue)
    {
        head(strName, null);
        mBody.append(bytes(null == strValue ? "" : strValue)).append("\r\n");
        return this;
    }

    public FormDataBuilder addPartFile(String strName, File file) throws IOException
    {
        byte[] content = Files.readAllBytes(file.toPath());
        head(strName, file.getName());
        mBody.append(new String(content, StandardCharsets.ISO_8859_1)).append("\r\n");
        return this;
    }

    public String build()
    {
        return mBody + "--" + mBoundary + "--\r\n";
    }

    public String getContentTypeHeader()
    {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    private void head(String strName, String strFileName)
    {
        mBody.append("--").append(mBoundary).append("\r\nContent-Disposition: form-data; name=\"")
                .append(bytes(strName)).append('"');
        if (null != strFileName)
        {
            mBody.append("; filename=\"").append(bytes(strFileName))
                    .append("\"\r\nContent-Type: application/octet-stream");
        }
        mBody.append("\r\n\r\n");
    }

    private static String bytes(String strText)
    {
        return new String(strText.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
    }
}
