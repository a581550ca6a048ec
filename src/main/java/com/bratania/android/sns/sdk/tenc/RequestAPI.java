/*
 * HTTP access contract for Tencent calls: POST form content, GET a resource, or POST files with
 * extra parameters. Each takes an OAuth and returns the response as a string, and
 * shutdownConnection releases the connection.
 */
package com.bratania.android.sns.sdk.tenc;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 相关的数据请求接口
 * 
 */
public interface RequestAPI {

	public void shutdownConnection();

	public String postContent(String path, List<NameValuePair> params, OAuth auth) throws Exception;

	public String getResource(String path, List<NameValuePair> params, OAuth auth) throws Exception;
	
	public String postFile(String path, List<NameValuePair> params, List<NameValuePair> fileParams, OAuth auth) throws Exception;

}
