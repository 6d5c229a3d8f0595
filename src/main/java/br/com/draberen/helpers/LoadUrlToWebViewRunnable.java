/*
 * Attaches one WebView, shared through a ReloadManager, to a given root view, and loads a URL into
 * it only when the manager says a reload is due. On the first run the WebView is inflated and
 * stored in the manager so later runnables reuse it; rootView must be a ViewGroup. Load errors
 * swap in a bundled error page and flag the manager so the next run loads the URL again.
 */
package br.com.draberen.helpers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.com.draberen.R;

public class LoadUrlToWebViewRunnable implements Runnable {
 public static final int timeMStoHideDrawer = 235;
 private LayoutInflater inflater;
 private WebView webView;
 private boolean hasToAddView = true;
 private View rootView;
 private String url;
 private ReloadManager reloadManager;

 public LoadUrlToWebViewRunnable(LayoutInflater inflater, ReloadManager reloadManager, View rootView, String url){
  this.inflater = inflater;
  this.webView = reloadManager.getWebView();
  this.reloadManager = reloadManager;
  this.rootView = rootView;
  this.url = url;
 }
 
 @Override
 public void run() {
  // A view can have only one parent, so the shared WebView is detached from its old parent before
  // being added.
  if (webView==null) buildWebView();
  // remover webView do pai anterior
  if (webView.getParent() != null){
   ((ViewGroup)webView.getParent()).removeView(webView);
  }
  // adicionar webView ao pai
  ((ViewGroup)rootView).addView(webView);
  // Skipped after a successful load, so moving the WebView to a new parent keeps its page.
  if (reloadManager.needToReload())
   loadUrl();
 }
 
 private void buildWebView(){
  webView = (WebView)inflater.inflate(R.layout.web_view_item, null); 
  reloadManager.setWebView(webView);
 }
 
 private void loadUrl(){
  webView.getSettings().setJavaScriptEnabled(true);
  // Cleared before loading; the error handler below sets it again.
  reloadManager.flagThisNotToReload();
  webView.setWebViewClient(new WebViewClient(){
   @Override
   public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    super.onReceivedError(view, errorCode, description, failingUrl);
    reloadManager.flagThisToReload();
    webView.loadUrl("file:///android_asset/html/error.html");
   }
  });
  webView.loadUrl(url);  
 }

 public static class ReloadManager {
  private WebView lazyWebView;
  /**
   * True at start so the first run loads the URL.
   */
  private boolean hasToReload = true;
  
  public void flagThisToReload(){
   hasToReload = true;
  }
  
  public void flagThisNotToReload(){
   hasToReload = false;
  }
  
  public boolean needToReload(){
   return hasToReload;
  }
  
  public WebView getWebView(){
   return lazyWebView;
  }
  
  protected void setWebView(WebView webView){
   lazyWebView = webView; 
  }
 }
}
