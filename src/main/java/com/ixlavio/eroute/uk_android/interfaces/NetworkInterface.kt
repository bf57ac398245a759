/*
 * Supplies default HTTP plumbing to implementers. They collect string parameters in params, then
 * send GET or POST requests through the shared OkHttp client with an Authorization header. The
 * outcome comes back on parseSuccess, parseFailure or invalidToken, called from OkHttp's
 * background thread because enqueue is asynchronous. The default parse methods only stop the
 * spinner, so overrides must stop it too.
 */
package com.ixlavio.eroute.uk_android.interfaces

import android.util.Log

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.ixlavio.eroute.uk_android.communications.KOKHTTP
import com.ixlavio.eroute.uk_android.communications.NetworkCalls
import com.ixlavio.eroute.uk_android.communications.URLConstructor
import com.ixlavio.eroute.uk_android.communications.gsonTypes.IntTypeAdapter
import com.ixlavio.eroute.uk_android.communications.gsonTypes.StringTypeAdapter

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

interface NetworkInterface : ServiceInterface {
	var params:HashMap<String, String>
	var networkCall: NetworkCalls
	/**
	 * Replaces the map instead of emptying it, so a reference to the old map keeps its entries.
	 */
	fun clearParams(){params = HashMap()}
	fun addParam(key:String, value:String){params.put(key,value)}
	
	val urlConstructor: URLConstructor get() = URLConstructor.constructor
	
	val client: OkHttpClient get() = KOKHTTP.client
	
	/**
	 * A new Gson is built on every read, with the custom Int and String adapters registered.
	 */
	val gson: Gson get() {
		return GsonBuilder()
				.registerTypeAdapter(Int::class.java, IntTypeAdapter())
				.registerTypeAdapter(String::class.java, StringTypeAdapter())
				.setPrettyPrinting()
				.create()
	}
	
	/**
	 * Serialises params to JSON; the POST senders do not read it, so callers must pass it in as
	 * body themselves.
	 */
	val postData get():String {
		var s = gson.toJson(params)
		Log.e("WRD",s)
		return s
	}
	
	fun parseSuccess(response:String){stopSpinner()}
	fun parseFailure(error:String){stopSpinner()}
	
	fun sendGETNetworkRequest(url:String, token:String = urlConstructor.validToken() ){
		log.LogNetwork("GET: ${url}")
		
		sendRequest(
				Request.Builder()
						.url(url)
						.addHeader("Authorization", token)
						.build()
		)
	}
	
	fun sendPostNetworkRequest(url:String, mediaType: MediaType, body:String, token:String = urlConstructor.validToken()){
		sendPostNetworkRequest(url, body, mediaType, token)
	}
	
	/**
	 * The header carries the given token, validToken() by default. startSpinner runs here and again
	 * inside sendRequest.
	 */
	fun sendPostNetworkRequest(url:String, body:String, mediaType: MediaType, token:String = urlConstructor.validToken()){
		log.LogNetwork("POST: ${url}")
		log.LogNetwork("POST BODY: ${body}")
		
		startSpinner()
		
		sendRequest(
				Request.Builder()
						.url(url)
						.addHeader("Authorization", token)
						.post(body.toRequestBody(mediaType))
						.build()
		)
	}
	
	fun sendRequest(request: Request){
		startSpinner()
		client.newCall(request).enqueue(object : Callback {
			override fun onFailure(call: Call, e:IOException) {
				// A failure with a null message is reported as a server error, so the spinner
				// still stops.
				(e.message ?: "Server Error").let {
					log.LogError(it)
					parseFailure(it)
				}
			}
			
			override fun onResponse(call: Call, response: Response) {
				// A null body, or an exception from reading it or from parseSuccess, ends in
				// parseFailure("Server Error").
				try {
					response.body?.string()?.let {
						log.LogLongEntry("JSON " + it)
						// The checks run in order. A body containing the credentials message
						// reports UPError even if it also contains "Invalid Token". Codes 401 and
						// 403 count as token rejection only when that message is absent. Anything
						// else goes to parseSuccess, including other error codes such as 500.
						if(it.contains("Invalid username/password",true)){// password issue.
							log.LogError("Password issue")
							parseFailure("UPError")
						}else if(it.contains("Invalid Token",true)|| response.code == 401 || response.code == 403){// Token was rejected.
							log.LogError("Invalid Token")
							invalidToken()
						}else parseSuccess(it)
					}?:parseFailure("Server Error")
				}catch(e:Exception){e.message?.let{log.LogError(it)};parseFailure("Server Error")}
			}
		})
	}
	
	fun invalidToken()
	fun startSpinner()
	fun stopSpinner()
}
