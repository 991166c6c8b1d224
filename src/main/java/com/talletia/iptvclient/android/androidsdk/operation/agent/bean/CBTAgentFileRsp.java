package com.talletia.iptvclient.android.androidsdk.operation.agent.bean;

/**
 * Reply of the token agent to a file (version) request; file_data is Base64, read from its JSON.
 */
public class CBTAgentFileRsp
{
    private String error;
    private String error_description;
    private String file_data;

    public String getError()
    {
        return error;
    }

    public void setError(String error)
    {
        this.error = error;
    }

    public String getError_description()
    {
        return error_description;
    }

    public void setError_description(String error_description)
    {
        this.error_description = error_description;
    }

    public String getFile_data()
    {
        return file_data;
    }

    public void setFile_data(String file_data)
    {
        this.file_data = file_data;
    }
}
