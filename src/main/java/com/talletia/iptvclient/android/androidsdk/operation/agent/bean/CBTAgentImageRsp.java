package com.talletia.iptvclient.android.androidsdk.operation.agent.bean;

/**
 * Reply of the token agent to an image request; image_data is Base64, read from its JSON.
 */
public class CBTAgentImageRsp
{
    private String error;
    private String error_description;
    private String image_data;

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

    public String getImage_data()
    {
        return image_data;
    }

    public void setImage_data(String image_data)
    {
        this.image_data = image_data;
    }
}
