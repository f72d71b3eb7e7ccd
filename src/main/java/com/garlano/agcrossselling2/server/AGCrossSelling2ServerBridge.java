/*
 * Sends pings to the remote endpoint as GET URLs, one at a time and in arrival order. Waiting URLs
 * sit in a FIFO list and the one in flight sits in currentURLBeingProcessed. Both are written to a
 * file before each send and after each response, and reloaded in the constructor, so queued
 * requests outlive the process. The remote connection calls back into the delegate methods here,
 * which clear the in-flight slot, start the next queued URL and pass the parsed reply to a weakly
 * held delegate. A URL already queued or in flight is dropped rather than added twice.
 */
package com.garlano.agcrossselling2.server;

import com.garlano.agcrossselling2.ping.AGCrossSelling2Ping;
import com.garlano.agcrossselling2.utils.AGCrossSelling2Gson;
import com.garlano.agcrossselling2.utils.AGCrossSelling2Utils;
import com.garlano.agcrossselling2.utils.FileUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class AGCrossSelling2ServerBridge implements AGCrossSelling2RemoteConnection.AGCrossSelling2RemoteConnectionDelegate
{
	/**
	 * The head is the next URL to send; load may replace this list with the persisted one.
	 */
	private LinkedList<String> unprocessedURLs = new LinkedList<String>();
    private String currentURLBeingProcessed = null;
    /**
     * Held weakly, so the bridge does not keep its delegate alive; once the delegate is collected,
     * replies are not passed on.
     */
    private WeakReference<AGCrossSelling2ServerBridgeDelegate> delegate;

    private AGCrossSelling2RemoteConnection remoteConnection;

    public AGCrossSelling2ServerBridge(AGCrossSelling2RemoteConnection remoteConnection)
    {
        this.remoteConnection = remoteConnection;
        this.load();
    }

    private void addURLToUnprocessed(String url)
    {
		this.unprocessedURLs.add(url);
    }

    private boolean areUnprocessedRequests()
    {
        if (this.unprocessedURLs.size() > 0)
        {
            return true;
        }

        return false;
    }

    private boolean isRequestInProgress()
    {
        if (this.currentURLBeingProcessed != null)
        {
            return true;
        }

        return false;
    }

    /**
     * Matches on the full URL string, query included, so two pings with identical attributes
     * collapse into one request.
     */
    private boolean isRequestWithUrlAlreadyPresent(String url)
    {
        if ((this.currentURLBeingProcessed != null && this.currentURLBeingProcessed.equals(url)) || this.unprocessedURLs.contains(url))
        {
            return true;
        }

        return false;
    }

    private void load()
    {
        String loaded = FileUtils.loadStringFromFileWithName(AGCrossSelling2Utils.AGCS2_REMOTE_REQUESTS_FILENAME);
        if (loaded != null)
		{
            this.unprocessedURLs = AGCrossSelling2Gson.getSingleton().fromJson(loaded, LinkedList.class);
        }
    }

    private void markRequestInProgressWithURL(String url) {
        this.currentURLBeingProcessed = url;
    }

    private void save()
    {
        LinkedList<String> forSaving = (LinkedList<String>) this.unprocessedURLs.clone();

        // The in-flight URL is saved at the front, so after a restart load puts it first and it is
        // sent again before the waiting ones.
        if (this.currentURLBeingProcessed != null)
        {
            forSaving.add(0, this.currentURLBeingProcessed);
        }

        String serialized = AGCrossSelling2Gson.getSingleton().toJson(forSaving);
        FileUtils.saveStringToFileWithName(serialized, AGCrossSelling2Utils.AGCS2_REMOTE_REQUESTS_FILENAME);
    }

	/**
	 * Returns true only when this URL is handed to the connection now. When a new URL
	 * (pendingRequest false) finds others waiting, it goes to the back and the oldest waiting URL
	 * is sent instead, which keeps the order; with [u1] waiting, sending u2 leaves [u2] waiting
	 * and u1 in flight. pendingRequest true means url was just polled from the queue, so the
	 * waiting check is skipped.
	 */
	private boolean sendRequestWithURL(String url, boolean pendingRequest)
    {
        if (this.isRequestWithUrlAlreadyPresent(url)) {
            return false;
        }

        if (this.isRequestInProgress()) {
            this.addURLToUnprocessed(url);
            return false;
        }

        if (!pendingRequest) {
            if (this.areUnprocessedRequests()) {
                this.addURLToUnprocessed(url);
                this.executePendingRequests();
                return false;
            }
        }

        // The URL is marked and saved before the network call, so it is on disk even if the
        // process stops mid-request.
        this.markRequestInProgressWithURL(url);
        this.save();

        this.remoteConnection.sendGetRequestToUrlWithDelegate(url, this);

        return true;
    }

    private void urlBeingProcessedFinished() {
        this.currentURLBeingProcessed = null;
    }

    public void executePendingRequests() {
        if (!this.isRequestInProgress()) {
            String nextRequestURL = this.fetchNextRequestURL();
            if (nextRequestURL != null) {
                this.sendRequestWithURL(nextRequestURL, true);
            }
        }
    }

    /**
     * Removes the head. poll returns null on an empty list, which executePendingRequests treats as
     * nothing to send.
     */
    public String fetchNextRequestURL() {
        return this.unprocessedURLs.poll();
    }

    public String getCurrentURLBeingProcessed() {
        return this.currentURLBeingProcessed;
    }

    public WeakReference<AGCrossSelling2ServerBridgeDelegate> getDelegate() {
        return this.delegate;
    }

    /**
     * Builds key=value pairs joined by &, in the map's iteration order, with values URL-encoded as
     * UTF-8; for example {a=1, b=x y} gives a=1&b=x+y. Keys are not encoded.
     */
    public String getQueryStringFromBaseURLWithAttributes(String baseURL, AbstractMap<String, Object> attrs) {
        String queryStringApp = "";
        Iterator iterator = attrs.entrySet().iterator();

        while (iterator.hasNext())
        {
            Map.Entry<String, Object> entry = (Map.Entry<String, Object>) iterator.next();

            String valEscaped = null;

            try {
                valEscaped = entry.getValue().toString();
                valEscaped = URLEncoder.encode(valEscaped, "UTF-8");
            } catch (UnsupportedEncodingException e){
            }

            queryStringApp += entry.getKey().toString();
            queryStringApp += "=";
            queryStringApp += valEscaped;

            if (iterator.hasNext()) {
                queryStringApp += "&";
            }
        }

        return queryStringApp;
    }

    public LinkedList<String> getUnprocessedURLs() {
        return this.unprocessedURLs;
    }

    @Override
    public void receivedResponseFromTheServer(JsonElement responseJSON)
    {
        // The slot is cleared and saved, and the next queued URL is started, before the reply is
        // handed on, so the delegate sees the queue already advanced.
        this.urlBeingProcessedFinished();
        this.save();
        this.executePendingRequests();

        if (this.delegate.get() != null)
		{
            Gson gson = new Gson();
            // Gson reads the JSON object into a plain HashMap, in which numbers come out as
            // Double.
            HashMap<String, Object> result = gson.fromJson(responseJSON, HashMap.class);
            this.delegate.get().receivedResponseFromServer(result);
        }
    }

    public void reset()
    {
        this.unprocessedURLs = new LinkedList<String>();
        this.currentURLBeingProcessed = null;
        FileUtils.deleteFileWithName(AGCrossSelling2Utils.AGCS2_REMOTE_REQUESTS_FILENAME);
    }

    public boolean sendPing(AGCrossSelling2Ping ping) {

        HashMap<String, Object> attrs = ping.getAttributes();

        if (attrs == null) {
            return false;
        }

        String urlToInvoke = AGCrossSelling2Utils.AGCS2_REMOTE_URL;
        String queryString = this.getQueryStringFromBaseURLWithAttributes(urlToInvoke, attrs);

        // False also covers a ping that was queued or already present, not only one with no
        // attributes.
        return this.sendRequestWithURL(urlToInvoke + "?" + queryString, false);
    }

    public void setDelegate(AGCrossSelling2ServerBridgeDelegate delegate) {
        this.delegate = new WeakReference<>(delegate);
    }

    @Override
    public void unableToReachToServer()
	{
        // The failed URL goes to the back of the queue and nothing is started here. It is retried
        // only on the next executePendingRequests or send. This runs on the AGCS2 queue.
        this.addURLToUnprocessed(this.currentURLBeingProcessed);
        // No save follows here, so the file still lists this URL first, as it was written when the
        // request was sent.
        this.urlBeingProcessedFinished();
    }
}
