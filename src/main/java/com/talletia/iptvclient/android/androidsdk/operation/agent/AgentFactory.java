/*
 * Turns an integer agent type into an IAgent. For AGENTTYPE_CBT both methods hand back the
 * instance from CBTAgent.getInstance: createAgent also calls init with the given Context, and
 * getAgent does not. Any other type is logged as a warning and gives null.
 */
package com.talletia.iptvclient.android.androidsdk.operation.agent;

import android.content.Context;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.operation.agent.impl.CBTAgent;

/**
 * Agent工厂类
 */
public class AgentFactory
{
    // 日志
    public static final String LOG_TAG = AgentFactory.class.getSimpleName();

    /**
     * Agent类型：CBT Agent
     */
    public static final int AGENTTYPE_CBT = 1; 

    
    /**
     * 创建Agent对象
     * 
     * @param agentType Agent类型
     * @param context 上下文
     * @return IAgent Agent对象
     */
    public static IAgent createAgent(int agentType, Context context)
    {
        IAgent agent = null;
        
        switch (agentType)
        {
            case AGENTTYPE_CBT:
                agent = CBTAgent.getInstance();
                // init is called again on the shared instance on every createAgent call, each time
                // with the Context passed in.
                agent.init(context);
                LogEx.d(LOG_TAG, "Use Agent " + agentType);
                break;
            default:
                LogEx.w(LOG_TAG, "Agent type[" + agentType + "] not support.");
                break;
        }
        
        // Null when agentType is unsupported, so callers must check before use.
        return agent;
    }
    
    /**
     * 获取Agent对象
     * 
     * @param agentType Agent类型
     * @return IAgent Agent对象
     */
    public static IAgent getAgent(int agentType)
    {
        IAgent agent = null;
        
        switch (agentType)
        {
            case AGENTTYPE_CBT:
                // The instance is returned as is, without the init call that createAgent makes.
                agent = CBTAgent.getInstance();
                LogEx.d(LOG_TAG, "Use Agent " + agentType);
                break;
            default:
                LogEx.w(LOG_TAG, "Agent type[" + agentType + "] not support.");
                break;
        }
        
        return agent;
    }
}
