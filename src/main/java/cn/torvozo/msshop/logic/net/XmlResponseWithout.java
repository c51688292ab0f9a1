/*
 * Handles replies from unencrypted requests. It parses the raw XML into a ProtocolRsp and hands it
 * to the ResponseStateLitener. When isCacheFile is set, it also writes the unparsed reply text to
 * readIndex.xml on a new thread through FileSaveRunnable. Volley errors go straight to the
 * listener, and nothing is cached for them.
 */
package cn.torvozo.msshop.logic.net;

import android.os.Environment;

import cn.torvozo.msshop.logic.business.FileSaveRunnable;
import cn.torvozo.msshop.logic.log.Logger;
import cn.torvozo.msshop.logic.net.protocol.NetParser;
import cn.torvozo.msshop.logic.net.protocol.ProtocolParser;
import cn.torvozo.msshop.logic.net.protocol.ProtocolRsp;
import cn.torvozo.msshop.ui.app.MsShopApplication;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.ByteArrayInputStream;

 public class XmlResponseWithout implements Response.Listener<String>, Response.ErrorListener {

		private NetParser parser;
		private ResponseStateLitener listener;
		private boolean isCacheFile;

		public XmlResponseWithout(NetParser parser, ResponseStateLitener listener, boolean isCacheFile) {
			this.parser = parser;
			this.listener = listener;
			this.isCacheFile = isCacheFile;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			if (listener != null) {
				listener.onErrorResponse(error);
			}
		}

		@Override
		public void onResponse(String response) {
			Logger.i("response: "+response);
			ProtocolParser protocolParser = new ProtocolParser();
			protocolParser.setParser(parser);
			ProtocolRsp protocolRsp = protocolParser
					.parserProtocol(new ByteArrayInputStream(response.getBytes()));
			// The listener is notified before the file write starts, so it never waits on disk
			// I/O.
			if (listener != null) {
				listener.onResponse(protocolRsp);
			}
			
			//是否需要存储数据
			if(isCacheFile){
				
				String path = null;
				// The external cache directory is used only while external storage is mounted;
				// otherwise the app's internal files directory is used. Every cached reply targets
				// the same file name.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					path = MsShopApplication.getInstance().getExternalCacheDir().getAbsolutePath() + "/readIndex.xml";
				}else{
					path = MsShopApplication.getInstance().getFilesDir().getAbsolutePath() + "/readIndex.xml";
				}
				
				Logger.i("接口缓存目录"+path);
				// A new thread is started for each cached reply, so two replies arriving close
				// together start two writers for the same path.
				Thread mThread = new Thread(new FileSaveRunnable(path, response));
				mThread.start();
			}
		}
	}
