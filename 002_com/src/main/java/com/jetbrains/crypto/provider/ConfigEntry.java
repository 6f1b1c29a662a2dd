package com.jetbrains.crypto.provider;

/**
 * A configuration entry a call handler of the licence service is initialized with; one entry of a server description
 * ({@link ServerConfig}): its name, URL, post data and post parameters. The long arguments are the callers' call keys;
 * the values do not depend on them.
 */
public class ConfigEntry {
  private final String name;
  private final String url;
  private final String postData;
  private final String postParameters;

  public ConfigEntry(String name, String url, String postData, String postParameters) {
    this.name = name;
    this.url = url;
    this.postData = postData;
    this.postParameters = postParameters;
  }

  public String getName(long key) {
    return name;
  }

  public String getUrl(long key) {
    return url;
  }

  public String getPostData(long key) {
    return postData;
  }

  public String getPostParameters(long key) {
    return postParameters;
  }
}
