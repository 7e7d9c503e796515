/*
 * Keeps two OkHttp WebSocket connections, one to the PvP server URL and one to the friends URL,
 * and sends every outgoing message through whichever one curSocket points at. The inner listener
 * parses incoming text and appends it to msgQueue under the CS_WEB_SOCKET lock. Game code later
 * polls that queue with getMsgServer or getMsgClient, which remove and return the first match.
 * CLIENT messages carry sequence numbers: sendCnt numbers outgoing ones and receiveCnt checks that
 * incoming ones arrive in order, and a gap makes this client send ROOMOUT. A separate 20-second
 * timer (startMissCount, updateMissCount) raises bYourRoomOut.
 */
package zennodex.mobile.gostop.comunication;

import android.content.Context;
import android.util.Log;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.MainActivity;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.Layout;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.user.UserInfo;
import zennodex.mobile.gostop.utility.CalDefine;

import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * One shared instance is kept in webClient, and its public fields are read and written directly by
 * other classes.
 */
public class WebClient {
	public OkHttpClient client;
	public Request request;
	public EchoWebSocketListener listener;
	public WebSocket webSocket;
	
	public OkHttpClient friendsClient;
	public Request friendsRequest;
	public EchoWebSocketListener friendsListener;
	public WebSocket friendsSocket;
	
	public final static int TYPE_SOCKET_NORMAL = 0;
	public final static int TYPE_SOCKET_FRIENDS = 1;
	
	/**
	 * Every sendMsg(receiver, order, data) call writes to this socket; connect and connectFriends
	 * only assign it when curSocketType matches their kind.
	 */
	public WebSocket curSocket;
	
	/**
	 * Guards msgQueue, because listener callbacks run on OkHttp threads while game code polls the
	 * queue from its own thread.
	 */
	public final static Object CS_WEB_SOCKET = new Object();
	
	public int maxMiss = 20;
	
	public Context context;
	
	public MainActivity activity;
	
	/**
	 * Holds raw received lines in arrival order; pushHead inserts at the front so a later scan
	 * finds that message first.
	 */
	public ArrayList<String> msgQueue;
	
	public ArrayList<String> sendList;
	public ArrayList<String> receiveList;
	
	/**
	 * Static, so the chosen socket kind survives init(), and the reconnect re-points curSocket at
	 * the new socket of that kind.
	 */
	public static int curSocketType = 0;
	
	public Layout curMenu;
	public static UserInfo yourUserInfo;
	
	public boolean bRoomLeader = false;
	public boolean bServerDown = false;
	
	/**
	 * After initData, sendCnt is 1 and is the number the next outgoing CLIENT message gets;
	 * receiveCnt is the last accepted incoming number, so receiveCnt + 1 is expected next.
	 */
	public static int sendCnt;
	public static int receiveCnt;
	public static int missCnt;
	public long preTime;
	public long curTime;
	public long startTime;
	public long endTime;
	public boolean bYourRoomOut;
	public boolean bStartMissCount;
	
	public static String TAG = "WebClient";
	
	private static WebClient webClient;
	
	public static boolean bRun = false;
	
	private static final int NORMAL_CLOSURE_STATUS = 1000;
	
	
	public WebClient (MainActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Only the first call creates the instance, so the activity passed to later calls is ignored.
	 */
	public static WebClient getInstance(MainActivity activity){
		if(webClient == null){
			webClient = new WebClient(activity);
		}
		
		return webClient;
	}
	
	/**
	 * The context argument is not used; the instance is built from the static
	 * MainActivity.activity.
	 */
	public static WebClient getInstance(Context context) {
		if(webClient == null) {
			webClient = new WebClient(MainActivity.activity);
		}
		
		return webClient;
	}
	
	public void sendRoomOut(){
		sendMsg("SERVER", "ROOMOUT", "");	
	}
	
	/**
	 * Requires both sockets to exist, since both are closed with status 1000 before the counters
	 * and lists are reset.
	 */
	public void destroy(){
		webSocket.close(NORMAL_CLOSURE_STATUS, "closed");
		friendsSocket.close(NORMAL_CLOSURE_STATUS, "closed");
		initData();
	}
	
	
	//웹소켓을 전환한다.
	public void changeSocket(int type){
		switch(type){
			case TYPE_SOCKET_NORMAL:
				curSocket = webSocket;
				break;
			case TYPE_SOCKET_FRIENDS:
				curSocket = friendsSocket;
				break;
		}
		
		curSocketType = type;
	}
	
	/**
	 * Old sockets are closed and counters reset before the new connections start, so messages from
	 * the new sockets are numbered from sendCnt 1 and receiveCnt 0.
	 */
	public void init(){
		log("init");
		disconnect();
		disconnectFriends();
		initData();
		connect();
		connectFriends();
	}
	
	public void connect(){
		
		// A new client is built on every call; the handshake runs asynchronously and ends in the
		// listener's onOpen or onFailure.
		client = new OkHttpClient();
		request = new Request.Builder().url(Define.pvpServerURL).build();
		listener = new EchoWebSocketListener();
		// Only the PvP listener sends HOST_ID when its socket opens.
		listener.setPvP(true);
		
		try{
			webSocket = client.newWebSocket(request, listener);
			
			if(curSocketType == TYPE_SOCKET_NORMAL){
				curSocket = webSocket;
			}
			
			// Tasks already submitted, such as this socket's connection, still run, but the
			// executor accepts no new tasks, so the client is not reused.
			client.dispatcher().executorService().shutdown();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	public void connectFriends(){
		
		friendsClient = new OkHttpClient();
		friendsRequest = new Request.Builder().url(Define.pvpFriendsURL).build();
		
		friendsListener = new EchoWebSocketListener();
		friendsListener.setPvP(false);
		
		try{
			friendsSocket = friendsClient.newWebSocket(friendsRequest, friendsListener);
			
			if(curSocketType == TYPE_SOCKET_FRIENDS){
				curSocket = friendsSocket;
			}
			
			friendsClient.dispatcher().executorService().shutdown();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * The null check lets init() run before any connection exists.
	 */
	public void disconnect(){
		if(webSocket != null){
			webSocket.close(NORMAL_CLOSURE_STATUS, null);
		}
	}
	
	public void disconnectFriends(){
		if(friendsSocket != null){
			friendsSocket.close(NORMAL_CLOSURE_STATUS, null);
		}
	}
	
	public void initData(){
		msgQueue = new ArrayList<String>();
		
		
		sendList = new ArrayList<String>();
		sendList = new ArrayList<String>();
		
		receiveList = new ArrayList<String>();
		
		// The first outgoing CLIENT message is numbered 1, and the first accepted incoming one
		// must also be 1.
		sendCnt = 1;
		receiveCnt = 0;
		missCnt = 0;
		
		curTime = 0;
		preTime = 0;
		startTime = 0;
		endTime = 0;
		
		bYourRoomOut = false;
	}
	
	public void setRoomLeader(boolean bRoomLeader){
		this.bRoomLeader = bRoomLeader;
	}
	
    private final class EchoWebSocketListener extends WebSocketListener {
    	
    	public boolean isPvP = false;
    	
    	public void setPvP(boolean isPvP){
    		this.isPvP = isPvP;
    	}
		
    	/**
    	 * Sent through sendMsg, so it travels over curSocket as "SERVER:HOST_ID:<id>".
    	 */
    	public void sendHost(){
    		String receiver = "SERVER";
    		String order = "HOST_ID";
    		String data = ServerController.userInfo.id;
    		sendMsg(receiver, order, data);
    	}
    	
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            
            if(isPvP){
            	sendHost();
            }
            
            bServerDown = false;
        }
		

        @Override
        public void onMessage(WebSocket webSocket, String text) {
        	
        	
            Log.i(TAG,"Receiving : " + text);
            // Splitting on ':' also splits any colons inside the data, but the queued text stays
            // whole.
            String arr[] = text.split(":");
            String receiver = arr[0];
            
            if (receiver.equals("CLIENT")) {
                if (arr.length < 3) {
                    Log.i(TAG, "Ignoring message : " + text);
                    return;
                }
                String msgNum = arr[1];
                String order = arr[2];
               
                int msg_num;
                try {
                    msg_num = Integer.parseInt(msgNum);
                } catch (NumberFormatException e) {
                    Log.i(TAG, "Ignoring message : " + text);
                    return;
                }
                int prevMsgNum=msg_num-1;
                
                if (order.equals("RESEND")) {
                    Log.i(TAG, "재전송 요청에 의해 RESEND 이지만 기능 사용 안함.");
                }else if( msg_num == receiveCnt +1 ){
                    synchronized(CS_WEB_SOCKET){ msgQueue.add(text); }
                    receiveCnt++;
                }else{
                	sendRoomOut();
                }
            }
            else if(receiver.equals("REALTIME_NOTICE")){
            	if (arr.length < 2) {
            		Log.i(TAG, "Ignoring message : " + text);
            		return;
            	}
            	// For "REALTIME_NOTICE:ALL,Hello", arr1 is ["ALL", "Hello"]; notice text is cut at
            	// its first comma or colon.
            	String arr1[] = arr[1].split(",");
            	if (arr1.length < 2) {
            		Log.i(TAG, "Ignoring message : " + text);
            		return;
            	}
            	
            	String target = arr1[0];
				
            	if(target.equals("ANDROID") || target.equals("ALL")){
            		// Besides showing the padded notice, this refreshes the ranking.
            		MenuController.getInstance(activity).showRealTimeNotice("  "+arr1[1]+"  ");
					ServerController.getInstance(activity).getRanking();
            	}
            }else {
            	// Any other receiver, such as a SERVER reply, is queued without a sequence check.
            	synchronized(CS_WEB_SOCKET){ msgQueue.add(text); }
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            Log.i(TAG,"Receiving bytes : " + bytes.hex());
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Answers the peer's close with status 1000 so the closing handshake completes.
            webSocket.close(NORMAL_CLOSURE_STATUS, null);
            Log.i(TAG,"Closing : " + code + " / " + reason);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason){
            Log.i(TAG,"onClosed : " + code + " / " + reason);
        }
        
        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            Log.i(TAG,"onFailure :" + response);
            // The flag is cleared again by the next successful onOpen.
            bServerDown = true;
        }
    }
    
    public void pushMsg(String msg){
    	synchronized(CS_WEB_SOCKET){ msgQueue.add(msg); }
    }
    
    public void pushHead(String msg){
    	synchronized(CS_WEB_SOCKET){ msgQueue.add(0,msg); }
    }
    
    /**
     * Opens a 20000 ms window; for example, startTime 1000 gives endTime 21000.
     */
    public void startMissCount(){
    	bStartMissCount = true;
    	startTime = System.currentTimeMillis();
    	endTime = startTime + 20000L;
    	preTime = 0;
    }
    
    /**
     * If this is called without startMissCount, endTime is 0, so the first call already flags the
     * room out; the flag stays true until initData.
     */
    public boolean updateMissCount(){
    	curTime = System.currentTimeMillis();
    	Log.i(TAG,"updateMissCount");
    	if(curTime >= endTime){
    		Log.i(TAG,"updateMissCount your out");
    		bYourRoomOut = true;
    		bStartMissCount = false;
    		initMissCount();
    	}
    	
    	return bYourRoomOut;
    }
    
    public void initMissCount(){
    	this.endTime = 0;
    	this.startTime = 0;
    	this.preTime = 0;
    	this.curTime = 0;
    }
    
    
    /**
     * Expects "name,gold,charNum,id,level,account" plus an optional seventh all-clear count. Fewer
     * than six fields throws ArrayIndexOutOfBoundsException, and a non-numeric number field throws
     * NumberFormatException. Level also sets levelBg and levelTitle.
     */
    public void parseUserInfo(String userData) {

    	 yourUserInfo = new UserInfo(context, UserInfo.TYPE_USER);
    	 String[] dataArr = userData.split(",");
   	yourUserInfo.userName = dataArr[0];
   	
   	yourUserInfo.data01.gold = Long.parseLong(dataArr[1]);
   	
   	yourUserInfo.data01.charNum = Integer.parseInt(dataArr[2]);
   	 
   	yourUserInfo.id = dataArr[3];
   	yourUserInfo.data01.level = Integer.parseInt(dataArr[4]);
   	
   	yourUserInfo.levelBg = CalDefine.get_bg_file_for_level(yourUserInfo.data01.level);
   	yourUserInfo.levelTitle = CalDefine.get_title_for_level(yourUserInfo.data01.level);
   	 
   	yourUserInfo.userAccount = dataArr[5];
   	
   	if(dataArr.length>=7 && dataArr[6] != null)
   		yourUserInfo.storyInfo.allClearCnt = Integer.parseInt(dataArr[6]);
   	 
   	 log("------ 상대 정보 ----------");
   	 log("이름: "+yourUserInfo.userName);
   	 log("보유머니:" + yourUserInfo.data01.gold);
   	 log("캐릭터번호:" +yourUserInfo.data01.charNum);
   	 log("host_id:" +yourUserInfo.id);
   	 log("level:" +yourUserInfo.data01.level );
   	 log("지역:" + yourUserInfo.userAccount);
   	 log("도신의 탑 AllClear횟수:" + yourUserInfo.storyInfo.allClearCnt);
   	 
    }
    
    public void log(String msg){
    	Log.i(TAG,msg);
    }

	public void setCurMenu(Layout curMenu) {
		this.curMenu = curMenu;
	}
	
	
	
	/**
	 * Scans the queue oldest first for a message whose first field equals order and second equals
	 * step, removes it and returns it, or returns null. For example, ("SERVER", "START") matches
	 * "SERVER:START:x".
	 */
	public String getMsgServer(String order,String step){
		String msg = null;
		synchronized(CS_WEB_SOCKET){
			String arr[];
			
			
			 for(int i=0;i<msgQueue.size(); i++){
				 	msg = msgQueue.get(i);
				 	arr = msg.split(":");
				 	
				 	if(arr.length > 1 && arr[0].equals(order) && arr[1].equals(step)){
				 		break;
				 	}
				 	msg = null;
			 }
			// remove(Object) deletes the first equal string, which is the matched entry because no
			// earlier entry matched.
			if(msg != null) {msgQueue.remove(msg);}
		}
		return msg;
	}
	
	/**
	 * Matches on the third field, which is the order of a numbered message; for example,
	 * ("CLIENT", "MOVE") matches "CLIENT:5:MOVE:x".
	 */
	public String getMsgClient(String order,String str){
		String msg = null;
		synchronized(CS_WEB_SOCKET){
			String arr[];
			
			
			 for(int i=0;i<msgQueue.size(); i++){
				 	msg = msgQueue.get(i);
				 	arr = msg.split(":");
				 	
				 	if(arr.length > 2 && arr[0].equals(order) && arr[2].equals(str)){
				 		break;
				 	}
				 	msg = null;
			 }
			if(msg != null) {msgQueue.remove(msg);}
		}
		return msg;
	}
	
	public void sendRealNotice(String data) {
		sendMsg("SERVER", "REALTIME_NOTICE", data);
	}
	
	/**
	 * With sendCnt at 3, ("CLIENT", "MOVE", "d") sends "CLIENT:3:MOVE:d", keeps it in sendList and
	 * leaves sendCnt at 4; other receivers get no number, for example "SERVER:ROOMOUT:".
	 */
	public void sendMsg(String receiver,String order, String data){
		String MSG;
		
		if (receiver.equals("CLIENT")) {
			int msg_num = sendCnt;
			MSG = receiver + ":" + msg_num + ":" + order +":" + data;
			curSocket.send(MSG);
			sendList.add(MSG);
			sendCnt++;
		}else {
			MSG = receiver + ":" + order + ":" + data;
			curSocket.send(MSG);
		}
		Log.i(TAG,"메시지를 보냈습니다.:"+MSG);
	}
	
	/**
	 * Uses the given socket but shares sendCnt and sendList with curSocket sends, so numbering
	 * continues across both sockets.
	 */
	public void sendMsg(WebSocket webSocket, String receiver,String order, String data){
		String MSG;
		
		if (receiver.equals("CLIENT")) {
			int msg_num = sendCnt;
			MSG = receiver + ":" + msg_num + ":" + order +":" + data;
			webSocket.send(MSG);
			sendList.add(MSG);
			sendCnt++;
		}else {
			MSG = receiver + ":" + order + ":" + data;
			webSocket.send(MSG);
		}
		Log.i(TAG,"메시지를 보냈습니다.:"+MSG);
	}
	
	
}
