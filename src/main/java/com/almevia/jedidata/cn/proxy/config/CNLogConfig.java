/*
 * Holds the connection settings for one Aliyun Log Service project and log store and turns them
 * into producer configs. The caller supplies the key pair, while the endpoint, project and store
 * are fixed; an optional security token is added through setSecurityToken.
 */
package com.almevia.jedidata.cn.proxy.config;

import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;

public class CNLogConfig implements LogConfig {
    private String endpoint = "https://cn-hangzhou.log.aliyuncs.com";
    private String accesskeyID;
    private String accessKeySecret;
    /**
     * Null until setSecurityToken is called; it is passed as is to the producer config.
     */
    private String securityToken ;

    private String project = "jedi-logs";
    private String logStore = "logs-ol";


    public CNLogConfig(String accesskeyID, String accessKeySecret){
        this.accesskeyID = accesskeyID;
        this.accessKeySecret = accessKeySecret;
    }


    @Override
    public String getEndpoint() {
        return endpoint;
    }

    @Override
    public String getAccesskeyID() {
        return accesskeyID;
    }

    @Override
    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    @Override
    public String getProject() {
        return project;
    }

    @Override
    public String getLogStore() {
        return logStore;
    }

    @Override
    public LogProducerConfig getLogProducerConfig(String topic) throws LogProducerException{
        // Each call builds a new config from the current fields, so a token set afterwards does
        // not reach configs already returned.
        LogProducerConfig config = new LogProducerConfig(endpoint,project, logStore, accesskeyID, accessKeySecret,securityToken);
        config.setTopic(topic);
        config.setPersistent(0);
        return config;
    }

    public void setSecurityToken(String securityToken){
        this.securityToken = securityToken;
    }



}
