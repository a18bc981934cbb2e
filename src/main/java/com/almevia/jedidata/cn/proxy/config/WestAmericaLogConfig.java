/*
 * Configures the log destination named by the region comment below, with a fixed endpoint, project
 * and store. Its fields are protected, so a subclass can replace them before getLogProducerConfig
 * reads them; the token is set separately through setSecurityToken.
 */
package com.almevia.jedidata.cn.proxy.config;

import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;

public class WestAmericaLogConfig implements LogConfig {

    // 美国西区（硅谷）
    protected String endpoint = "us-west-1.log.aliyuncs.com";
    /**
     * These initial values hold only until the constructor runs, and it always overwrites both
     * credential fields with its arguments.
     */
    protected String accesskeyID = "YOUR_ACCESS_KEY_ID";
    protected String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
    protected String project = "jedi-logs-os";
    protected String logStore = "logs-ol";

    private String securityToken;


    public WestAmericaLogConfig(String accesskeyID, String accessKeySecret) {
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
    public LogProducerConfig getLogProducerConfig(String topic) throws LogProducerException {
        // Reads the fields at call time, so changes made by a subclass or by setSecurityToken take
        // effect on the next call.
        LogProducerConfig config = new LogProducerConfig(endpoint, project, logStore, accesskeyID, accessKeySecret, securityToken);
        config.setTopic(topic);
        config.setPersistent(0);
        return config;
    }

    @Override
    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

}
