/*
 * Wraps each DaoApi network call in a typed client: DaoApi returns raw JSON text, getJsonBean
 * turns it into a JsonBean of errorcode, msg and response, and each public method maps the
 * response's "item" array or object onto bean classes. The Context constructor builds the shared
 * map and parameters once, and every call passes both to DaoApi, so that constructor must run
 * before any request. Errorcode "00" means success; "02" marks a reply that could not be parsed;
 * "05" marks an exception from DaoApi or from field mapping. Failures come back as that error
 * bean, as null, or as an empty or partly filled list, depending on the method.
 */
package com.gx.jmrb.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.gx.jmrb.bean.CategoryBean;
import com.gx.jmrb.bean.CommentBean;
import com.gx.jmrb.bean.JsonBean;
import com.gx.jmrb.bean.NewsBean;
import com.gx.jmrb.bean.PhotoBean;
import com.gx.jmrb.bean.ToppicBean;
import com.gx.jmrb.bean.VideoTopBean;
import com.gx.jmrb.bean.VoteBean;
import com.gx.jmrb.bean.VoteOptionBean;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceApi{
	
	/**
	 * Device and client fields keyed by name, with values already URL-encoded; it is a TreeMap, so
	 * iteration runs in alphabetical key order. It stays null when the no-argument constructor is
	 * used.
	 */
	private Map<String, String> map;
	/**
	 * Context given to the constructor; the methods shown only use it during construction.
	 */
	private Context thiscontext;
	/**
	 * The map entries flattened to "&key=value" pairs, built once in the constructor and passed
	 * with every request. It stays empty with the no-argument constructor.
	 */
	private String parameters = "";
	
	/**
	 * Leaves map null and parameters empty, and every request method passes those values to DaoApi
	 * as they are.
	 */
	public ServiceApi() {
		super();
	}
	
	/**
	 * Collects the app version code, subscriber ID, device ID and model into map, replacing any
	 * missing value with the literal text "null", then flattens map into parameters.
	 */
	public ServiceApi(Context context) {
		super();
		String version = null;
		thiscontext = context;
		thiscontext.getSharedPreferences("user_info",Context.MODE_PRIVATE);
		
		map = new TreeMap<String, String>();
		
		PackageManager packmanager = context.getPackageManager();
		PackageInfo info;
		try {
			info = packmanager.getPackageInfo(context.getPackageName(), 0);
			// The version code becomes its decimal text; if the package lookup throws, version
			// stays null and the "v" entry below falls back to "null".
			version = info.versionCode+"";
		} catch (PackageManager.NameNotFoundException e) {}
		
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); //获取IMSI
		String imsi = tm.getSubscriberId();
		String esn = tm.getDeviceId();
		String termcode = Build.MODEL;
		try{
			// Each null from TelephonyManager or Build is stored as the encoded word "null", so
			// every key is present and parameters always has seven pairs when encoding succeeds.
			if(imsi!=null){
				map.put("imsi",URLEncoder.encode(imsi,"UTF-8"));
			}else {
				map.put("imsi",URLEncoder.encode("null","UTF-8"));
			}
			if(esn!=null){
				map.put("esn",URLEncoder.encode(esn,"UTF-8"));
			}else {
				map.put("esn",URLEncoder.encode("null","UTF-8"));
			}
			map.put("category",URLEncoder.encode("android","UTF-8"));
			if(termcode!=null){
				map.put("termcode",URLEncoder.encode(termcode,"UTF-8"));
			}else {
				map.put("termcode",URLEncoder.encode("null","UTF-8"));
			}
			// The channel label is Chinese text, so URLEncoder turns it into percent-escaped UTF-8
			// bytes before it is stored.
			map.put("channel",URLEncoder.encode("手机客户端","UTF-8"));
			if(version!=null){
				map.put("v",URLEncoder.encode(version,"UTF-8"));
			}else {
				map.put("v",URLEncoder.encode("null","UTF-8"));
			}
			
			// If any encode call throws, the entries put before it stay in map and the remaining
			// keys are missing from both map and parameters.
			map.put("format",URLEncoder.encode("1","UTF-8"));
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		
		// TreeMap order gives "&category=android&channel=…&esn=…&format=1&imsi=…&termcode=…&v=…",
		// and the result keeps its leading "&".
		Set set = map.entrySet();
		Iterator iterator = set.iterator();
		while(iterator.hasNext()){
			Map.Entry mapentry = (Map.Entry)iterator.next();
			// Values are not encoded again here, because they were encoded as they went into map.
			parameters = parameters + "&" + mapentry.getKey() + "=" + mapentry.getValue();
		}
	}
	
	/**
	 * Sends the login request. When the reply is "00", parsing its response object sends a missing
	 * or malformed body to the catch, so the caller then sees "05".
	 */
	public JsonBean getapiLogin(String account, String password) {
		JsonBean jsonBean = new JsonBean();
		try {
			String strretrun = DaoApi.apiLogin(account,password,map,parameters);
			jsonBean = getJsonBean(strretrun);
			// getJsonBean sets the response to "" when "00" has no response object, and new
			// JSONObject("") throws, which turns a bare success into "05".
			if (jsonBean.getErrorcode().equals("00")) {
				JSONObject response = new JSONObject(jsonBean.getResponse());
			}
		} catch (Exception ex) {
			// Only DaoApi failures or the response parse reach here; a reply that cannot be parsed
			// is already reported as "02" by getJsonBean.
			jsonBean.setErrorcode("05");
			jsonBean.setMsg(ex.toString());
			String message = "message:" + ex.toString();
		}
		return jsonBean;
	}
	
	/**
	 * Registers a user and checks the reply in the same way as getapiLogin, so "00" without a
	 * response object becomes "05".
	 */
	public JsonBean getaddUser(String userName,String userPassword,String userPhone,String userSex) {
		JsonBean jsonBean = new JsonBean();
		try {
			String strretrun = DaoApi.apiaddUser(userName,userPassword,userPhone,userSex,map,parameters);
			jsonBean = getJsonBean(strretrun);
			if (jsonBean.getErrorcode().equals("00")) {
				JSONObject response = new JSONObject(jsonBean.getResponse());
			}
		} catch (Exception ex) {
			jsonBean.setErrorcode("05");
			jsonBean.setMsg(ex.toString());
			String message = "message:" + ex.toString();
		}
		return jsonBean;
	}
	
	/**
	 * Sends an SMS request and returns the parsed status without reading any response fields.
	 */
	public JsonBean getSendsms(String phone, String vicode) {
		JsonBean jsonBean = new JsonBean();
		try {
			String strretrun = DaoApi.apiSendsms(phone, vicode, map, parameters);
			// Logs the raw reply with an empty tag before it is parsed.
			Log.i("", strretrun);
			jsonBean = getJsonBean(strretrun);

		} catch (Exception ex) {
			jsonBean.setErrorcode("05");
			jsonBean.setMsg(ex.toString());
			ex.printStackTrace();
		}
		return jsonBean;
	}
	
	/**
	 * Password change request; the caller gets the errorcode and msg from the server, or "05" with
	 * the exception text.
	 */
	public JsonBean getupdatepsw(String userId,String userPassword,String newPassword) {
		JsonBean jsonBean = new JsonBean();
		try {
			String strretrun = DaoApi.apiupdatepsw(userId,userPassword,newPassword,map,parameters);
			jsonBean = getJsonBean(strretrun);
		} catch (Exception ex) {
			jsonBean.setErrorcode("05");
			jsonBean.setMsg(ex.toString());
			String message = "message:" + ex.toString();
		}
		return jsonBean;
	}
	
	/**
	 * Forwards all user fields and the file argument to DaoApi and returns the parsed status bean.
	 */
	public JsonBean getupdateUser(String userId,String userName,String userPassword,String userPhone,String file,String userSex,String userVerification) {
		JsonBean jsonBean = new JsonBean();
		try {
			String strretrun = DaoApi.apiupdateUser(userId,userName,userPassword,userPhone,file,userSex,userVerification,map,parameters);
			jsonBean = getJsonBean(strretrun);
		} catch (Exception ex) {
			jsonBean.setErrorcode("05");
			jsonBean.setMsg(ex.toString());
			String message = "message:" + ex.toString();
		}
		return jsonBean;
	}
	/**
	 * Uploads a photo File with the credentials and returns the parsed status; the raw reply is
	 * logged with an "@@" prefix.
	 */
	public JsonBean getUserphoto(String userName, String userPassword, File file) {
		JsonBean jsonBean = new JsonBean();
		try {
			String strretrun = DaoApi.apiUserphoto(userName,userPassword,file,map,parameters);
			Log.i("", "@@" + strretrun);
			jsonBean = getJsonBean(strretrun);
		} catch (Exception ex) {
			jsonBean.setErrorcode("05");
			jsonBean.setMsg(ex.toString());
			String message = "message:" + ex.toString();
		}
		return jsonBean;
	}
	public JsonBean getaddVoters(String votersName,String votersPhone,String voteId,String voteType,String voteoptionId,String votersUserId) {
		JsonBean jsonBean = new JsonBean();
		try {
			// The voter's imsi is read from map, so it is the URL-encoded value, or encoded "null"
			// when the device gave none.
			String strretrun = DaoApi.apiaddVoters(votersName,map.get("imsi"),votersPhone,voteId,voteType,voteoptionId,votersUserId,map,parameters);
			jsonBean = getJsonBean(strretrun);
		} catch (Exception ex) {
			jsonBean.setErrorcode("05");
			jsonBean.setMsg(ex.toString());
			String message = "message:" + ex.toString();
		}
		return jsonBean;
	}
	
	/**
	 * Loads one article. It returns null when the errorcode is not "00" or when any field is
	 * missing or malformed; the local status bean set in the catch is not returned.
	 */
	public NewsBean getNewsInfo(String newsID) {
		JsonBean jsonBean = new JsonBean();
		NewsBean newsBean = null;
		List<PhotoBean> piclist = new ArrayList<PhotoBean>();
		try {
			String strretrun = DaoApi.apiqueryNewsInfo(newsID,map,parameters);
			Log.i("", "" + strretrun);
			jsonBean = getJsonBean(strretrun);
			if (jsonBean.getErrorcode().equals("00")) {
				JSONObject response = new JSONObject(jsonBean.getResponse());
				// The "item" value is read as text and parsed again, so it must be a JSON array or
				// text that holds one.
				JSONArray jsonArray = new JSONArray(response.getString("item"));
				// Only the first element is used, and an empty array throws, so the method returns
				// null.
				JSONObject jsonItem = jsonArray.getJSONObject(0);
				newsBean = new NewsBean();

				newsBean.setadid(jsonItem.getString("adId"));
				newsBean.setnewsShareurl(jsonItem.getString("newsShareurl"));
				newsBean.setNewsId(jsonItem.getString("newsId"));
				newsBean.setCommCount(jsonItem.getString("commCount"));
				newsBean.setNewsInfo(jsonItem.getString("newsContent"));
				newsBean.setNewsTitle(jsonItem.getString("newsTitle"));
				newsBean.setNews_synopsis(jsonItem.getString("newsAbstract"));
				newsBean.setNewsTime(jsonItem.getString("newsCreatetime"));
				newsBean.setNewsAuthor(jsonItem.getString("newsAuthor"));
				newsBean.setNewsIcon_big(CommonUtil.UrlName(jsonItem.getString("newsSpicture")));
				newsBean.setNews_type(jsonItem.getString("newsClassify"));
				newsBean.setNews_Source(jsonItem.getString("newsSfrom"));
				// Classify "2" fills only the video URL; every other value requires an
				// "rbNewspics" array and fills the picture list instead.
				if (jsonItem.getString("newsClassify").equals("2")) {
					newsBean.setNewsVideoUrl(jsonItem.getString("newsVideoUrl"));
				}else{
					// Each picture needs both "newspic" and "newsdescribe"; one missing key makes
					// the whole method return null, even though newsBean was already built.
					JSONArray imgArray = new JSONArray(jsonItem.getString("rbNewspics"));
					for (int j = 0; j < imgArray.length(); j++) {
						JSONObject picObject = imgArray.getJSONObject(j);
						PhotoBean bean = new PhotoBean();
						bean.setNewspic(CommonUtil.UrlName(picObject.getString("newspic")));
						bean.setPhotoSpicture(picObject.getString("newsdescribe"));
						piclist.add(bean);
					}
					newsBean.setPic_list(piclist);
				}
			}
		} catch (Exception ex) {
			// newsBean is not reset here, so the null result comes from the failure having
			// happened before newsBean was assigned; a failure after that point would still return
			// the partly filled bean.
			jsonBean.setErrorcode("05");
			jsonBean.setErrorcode(ex.toString());
			String message = "message:" + ex.toString();
		}
		// null when the errorcode was not "00", or when parsing failed before newsBean was
		// created.
		return newsBean;
	}
	
	/**
	 * Maps ad entries to NewsBean, storing the ad abstract as info, the ad name as title and the
	 * ad source as icon. The result is null on a non-"00" reply or any failure, and an empty list
	 * when "item" is empty.
	 */
	public List<NewsBean> getapiqueryads(String adid) {
		JsonBean jsonBean = new JsonBean();
		List<NewsBean> objectList = null;
		try {
			String strretrun = DaoApi.apiqueryads(adid,map,parameters);
			Log.i("", "@@" + strretrun);
			jsonBean = getJsonBean(strretrun);
			if (jsonBean.getErrorcode().equals("00")) {
				// The list is created only on success, so callers can tell "no reply" (null) from
				// "no ads" (empty).
				objectList = new ArrayList<NewsBean>();
				JSONObject response = new JSONObject(jsonBean.getResponse());
				JSONArray jsonArray = new JSONArray(response.getString("item"));
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					NewsBean newsBean = new NewsBean();
					newsBean.setNewsId(jsonItem.getString("newsId"));
					newsBean.setNewsInfo(jsonItem.getString("adAbstract"));
					newsBean.setNewsTitle(jsonItem.getString("adName"));
					newsBean.setNewsIcon(jsonItem.getString("adSrc"));
					objectList.add(newsBean);
				}
			}
		} catch (Exception ex) {
			// Drops any ads added before the failure, so a partial list never reaches the caller.
			objectList = null;
			jsonBean.setErrorcode("05");
			jsonBean.setErrorcode(ex.toString());
			String message = "message:" + ex.toString();
		}
		return objectList;
	}
	
	/**
	 * Returns the raw DaoApi reply without parsing it, or "" if the call throws.
	 */
	public String getapiqueryadsurl(String adid) {
		String strretrun = "";
		try {
			strretrun = DaoApi.apiqueryadsurl(adid, map, parameters);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return strretrun;
	}
	
	/**
	 * Headline list holding only id and title. Items added before a failure stay in the list, so
	 * an error can return a partial list; a non-"00" reply returns an empty one.
	 */
	public List<NewsBean> getapiTopNews() {
		JsonBean jsonBean = new JsonBean();
		List<NewsBean> objectList = new ArrayList<NewsBean>();
		try {
			String strretrun = DaoApi.apiTopNews(map, parameters);
			jsonBean = getJsonBean(strretrun);
			if (jsonBean.getErrorcode().equals("00")) {
				JSONObject response = new JSONObject(jsonBean.getResponse());
				JSONArray jsonArray = new JSONArray(response.getString("item"));
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					NewsBean newsBean = new NewsBean();
					newsBean.setNewsId(jsonItem.getString("newsId"));
					newsBean.setNewsTitle(jsonItem.getString("newsTitle"));
					objectList.add(newsBean);
				}
			}
		} catch (Exception ex) {
			jsonBean.setErrorcode("05");
			jsonBean.setErrorcode(ex.toString());
			String message = "message:" + ex.toString();
		}
		return objectList;
	}
	
	
	/**
	 * Upload that takes the picture as a byte array with its path name; the File overload below
	 * sends the same fields.
	 */
	public JsonBean uploadpic(String provider,String providerNum,String time, String place, String newsInfo,String othernewsTitle,String pathName,byte[] files) {
		JsonBean jsonBean = new JsonBean();
		try {
			String strretrun = DaoApi.apiuploadpic(provider,providerNum,time,place,newsInfo,othernewsTitle,pathName,files,map,parameters);
			jsonBean = getJsonBean(strretrun);
		} catch (Exception ex) {
			jsonBean.setErrorcode("05");
			jsonBean.setMsg(ex.toString());
			String message = "message:" + ex.toString();
		}
		return jsonBean;
	}
	
	/**
	 * Same upload as the byte-array overload, but hands a File to DaoApi instead.
	 */
	public JsonBean uploadpic(String provider,String providerNum,String time, String place, String newsInfo,String othernewsTitle,File file) {
		JsonBean jsonBean = new JsonBean();
		try {
			String strretrun = DaoApi.apiuploadpic(provider,providerNum,time,place,newsInfo,othernewsTitle,file,map,parameters);
			jsonBean = getJsonBean(strretrun);
		} catch (Exception ex) {
			jsonBean.setErrorcode("05");
			jsonBean.setMsg(ex.toString());
			String message = "message:" + ex.toString();
		}
		return jsonBean;
	}
	
	/**
	 * Posts a comment for an article and returns the parsed status bean.
	 */
	public JsonBean submitComment(String newsId,String commName,String commInfo) {
		JsonBean jsonBean = new JsonBean();
		try {
			String strretrun = DaoApi.apiSubmitComment(newsId, commName, commInfo, map, parameters);
			jsonBean = getJsonBean(strretrun);
		} catch (Exception ex) {
			jsonBean.setErrorcode("05");
			jsonBean.setMsg(ex.toString());
			String message = "message:" + ex.toString();
		}
		return jsonBean;
	}
	
	/**
	 * Looks up a user by phone number and returns the status bean; on "00" its response holds the
	 * serialized response object for the caller to read.
	 */
	public JsonBean getUserInfo(String userPhone) {
		JsonBean jsonBean = new JsonBean();
		try {
			String strretrun = DaoApi.apigetUserInfo(userPhone,map,parameters);
			jsonBean = getJsonBean(strretrun);
		} catch (Exception ex) {
			jsonBean.setErrorcode("05");
			jsonBean.setMsg(ex.toString());
			String message = "message:" + ex.toString();
		}
		return jsonBean;
	}
	
	
	/**
	 * Builds the ordered ad entries as CategoryBean. A non-"00" reply gives an empty list, and a
	 * failure partway keeps the entries already added.
	 */
	public List<CategoryBean> getOrderAds() {
		JsonBean jsonBean = new JsonBean();
		List<CategoryBean> objectList = new ArrayList<CategoryBean>();
		try {
			String strretrun = DaoApi.apiOrderAds(map, parameters);
			jsonBean = getJsonBean(strretrun);
			if (jsonBean.getErrorcode().equals("00")) {
				JSONObject response = new JSONObject(jsonBean.getResponse());
				JSONArray jsonArray = new JSONArray(response.getString("item"));
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					CategoryBean categoryBean = new CategoryBean();
					// Every entry gets the fixed id "orderAds" instead of a server id, which sets
					// these apart from the category beans built by getTypeList.
					categoryBean.setId("orderAds");
					categoryBean.setIcon_url(jsonItem.getString("orderNewsAds_imageSrc"));
					categoryBean.setCategoryName(jsonItem.getString("orderNewsAds_name"));
					categoryBean.setWeb_Src(jsonItem.getString("orderNewsAds_webSrc"));
					objectList.add(categoryBean);
				}
			}
		} catch (Exception ex) {
			jsonBean.setErrorcode("05");
			jsonBean.setErrorcode(ex.toString());
			String message = "message:" + ex.toString();
		}
		return objectList;
	}
		
	/**
	 * Comments for one article. The result is null on a non-"00" reply or when parsing fails
	 * before the list exists.
	 */
	public List<CommentBean> getCommentforID(String newsId) {
		JsonBean jsonBean = new JsonBean();
		List<CommentBean> list = null;
		try {
			String strretrun = DaoApi.apiComment(newsId, map, parameters);
			Log.i("","" + strretrun);
			jsonBean = getJsonBean(strretrun);
			if (jsonBean.getErrorcode().equals("00")) {
				JSONObject response = new JSONObject(jsonBean.getResponse());
				JSONArray jsonArray = new JSONArray(response.getString("item"));
				// The list is created before the loop, so a missing field in a later item returns
				// the comments parsed so far, not null.
				list = new ArrayList<CommentBean>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					CommentBean commentBean = new CommentBean();
					commentBean.setCommentContent(jsonItem.getString("commentContent"));
					commentBean.setCommentCreatetime(jsonItem.getString("commentCreatetime"));
					commentBean.setCommentId(jsonItem.getString("commentId"));
					commentBean.setCommentNickname(jsonItem.getString("commentNickname"));
					list.add(commentBean);
				}
			}
		} catch (Exception ex) {
			jsonBean.setErrorcode("05");
			jsonBean.setErrorcode(ex.toString());
			String message = "message:" + ex.toString();
		}
		return list;
	}

	/**
	 * Fetches the push message text as raw JSON without parsing, or returns "" if DaoApi throws.
	 */
	public String getTuiSongXiaoXi() {
		String strretrun = "";
		try {
			strretrun = DaoApi.apiXiaoXi(map, parameters);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return strretrun;
	}
	
	/**
	 * Returns five strings: version number, download address, description, and two fixed
	 * placeholder texts.
	 */
	public String[] SendUpDateAPK() {
		// On a non-"00" reply all five slots stay null, which differs from the exception path
		// below.
		String[] allreturn = new String[5];
		try {
			JsonBean jsonBean = new JsonBean();
			String strretrun = DaoApi.apigetApk(map, parameters);
			jsonBean = getJsonBean(strretrun);
			if (jsonBean.getErrorcode().equals("00")) {
				JSONObject response = new JSONObject(jsonBean.getResponse());
				JSONArray jsonArray = new JSONArray(response.getString("item"));
				JSONObject jsonItem = jsonArray.getJSONObject(0);
				allreturn[0] = jsonItem.getString("versionNo");
				// The download address is a fixed server base with the relative "versionSrc"
				// appended.
				allreturn[1] = "http://app.news-portal.example:8088/"
						+ jsonItem.getString("versionSrc");
				allreturn[2] = jsonItem.getString("versionDesc");
				// Slots 3 and 4 always hold the same fixed Chinese text on success and are not
				// read from the reply.
				allreturn[3] = "未知";
				allreturn[4] = "未知";
			}

		} catch (Exception e) {
			// Any failure overwrites every slot, including values already filled, giving version
			// "0000" and empty strings.
			allreturn[0] = "0000";
			allreturn[1] = "";
			allreturn[2] = "";
			allreturn[3] = "";
			allreturn[4] = "";
		}
		return allreturn;
	}
	
	
	/**
	 * Builds one page of a news type: an optional headline from "newshot" plus the "item" list.
	 * The result is null unless the reply is "00" and every field parses.
	 */
	public ToppicBean getNewsListforType(String typeId,String pageNum, String pageSize, String nopic) {
		JsonBean jsonBean = new JsonBean();
		ToppicBean toppicBean = null;
		List<ToppicBean> objectList = new ArrayList<ToppicBean>();
		try {
			String strretrun = DaoApi.apiqueryNewsListforType(typeId, pageNum, pageSize, map, parameters,nopic);
			Log.i("", strretrun);
			jsonBean = getJsonBean(strretrun);
			if (jsonBean.getErrorcode().equals("00")) {
				toppicBean = new ToppicBean();
				// Android's org.json getString returns "null" for a JSON null, so that text means
				// there is no headline, and the bean keeps no name, id or picture.
				String newshot = new JSONObject(jsonBean.getResponse()).getString("newshot");
				// A missing "newshot" key throws before this check, which makes the whole method
				// return null.
				if(!newshot.equals("null")){
					JSONObject object_top = new JSONObject(new JSONObject(	jsonBean.getResponse()).getString("newshot"));
					object_top.getString("newsTitle");
					toppicBean.setPic_name(object_top.getString("newsTitle"));
					toppicBean.setNewsId(object_top.getString("newsId"));
					JSONArray picList = new JSONArray(object_top.getString("rbNewspics"));
					for (int j = 0; j < picList.length(); j++) {
						JSONObject itemObject = picList.getJSONObject(j);
						// Only the picture marked newsindex "1" becomes the headline image; with
						// several matches the last one wins, and with none the address stays
						// unset.
						if (itemObject.getString("newsindex").equals("1")) {
							toppicBean.setPic_address(CommonUtil.UrlName(itemObject.getString("newspic")));
						}
					}
				}
				// The response is parsed again from its text for the list part, so the headline
				// and the list are read from the same response string.
				JSONObject response = new JSONObject(jsonBean.getResponse());
				JSONArray jsonArray = new JSONArray(response.getString("item"));
				List<NewsBean> newsBeanList = new ArrayList<NewsBean>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					NewsBean newsBean = new NewsBean();
					newsBean.setNewsId(jsonItem.getString("newsId"));
					newsBean.setNews_synopsis(jsonItem.getString("newsAbstract"));
					newsBean.setNewsTitle(jsonItem.getString("newsTitle"));
					newsBean.setNewsIcon(jsonItem.getString("newsSpicture"));
					newsBean.setNewsClassify(jsonItem.getString("newsClassify"));
					newsBean.setNewsVideoUrl(jsonItem.getString("newsVideoUrl"));
					newsBean.setCommCount(jsonItem.getString("commCount"));
					// Only classify "1" items parse "rbNewspics"; other items carry no picture
					// list, but every item must still have "newsVideoUrl".
					if (newsBean.getNewsClassify().equals("1")) {
						JSONArray imgArray = new JSONArray(jsonItem.getString("rbNewspics"));
						List<PhotoBean> piclist = new ArrayList<PhotoBean>();
						for (int j = 0; j < imgArray.length(); j++) {
							JSONObject picObject = imgArray.getJSONObject(j);
							PhotoBean photoBean = new PhotoBean();
							photoBean.setNewspic(CommonUtil.UrlName(picObject.getString("newspic")));
							photoBean.setPhotoSpicture(picObject.getString("newsdescribe"));	
							piclist.add(photoBean);
						}
						newsBean.setPic_list(piclist);
					}
					newsBeanList.add(newsBean);
				}
				// The list is attached only after every item has parsed, so a bad item never
				// leaves a bean with a partial list.
				toppicBean.setNewsBean(newsBeanList);
				objectList.add(toppicBean);
			}
		} catch (Exception ex) {
			jsonBean.setErrorcode("05");
			jsonBean.setErrorcode(ex.toString());
			String message = "message:" + ex.toString();
			toppicBean = null;// 解析失败时不返回缺少新闻列表的半成品
		}
		return toppicBean;
	}
	
	/**
	 * One page of a special's articles. A non-"00" reply gives an empty list, and a failure keeps
	 * the items added so far.
	 */
	public List<NewsBean> getSpecialforID(String typeId,String pageNum, String pageSize, String nopic) {
		JsonBean jsonBean = new JsonBean();
		List<NewsBean>objectList = new ArrayList<NewsBean>();
		try {
			String strretrun = DaoApi.apiSpecialforID(typeId, pageNum, pageSize, map, parameters,nopic);
			jsonBean = getJsonBean(strretrun);
			if (jsonBean.getErrorcode().equals("00")) {
				JSONObject response = new JSONObject(jsonBean.getResponse());
				JSONArray jsonArray = new JSONArray(response.getString("item"));
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					NewsBean newsBean = new NewsBean();
					newsBean.setNewsId(jsonItem.getString("newsId"));
					newsBean.setNews_synopsis(jsonItem.getString("newsAbstract"));
					newsBean.setNewsTitle(jsonItem.getString("newsTitle"));
					newsBean.setNewsIcon(jsonItem.getString("newsSpicture"));
					newsBean.setCommCount(jsonItem.getString("commCount"));
					objectList.add(newsBean);
				}
			} 
		} catch (Exception ex) {
			jsonBean.setErrorcode("05");
			jsonBean.setErrorcode(ex.toString());
			String message = "message:" + ex.toString();
		}
		return objectList;
	}
	
	/**
	 * One page of videos with click count and duration text. The failure rules match
	 * getSpecialforID.
	 */
	public List<NewsBean> getVideoList(String pageNum, String pageSize) {
		JsonBean jsonBean = new JsonBean();
		List<NewsBean>objectList = new ArrayList<NewsBean>();
		try {
			String strretrun = DaoApi.apiVideoInfor(pageNum, pageSize,map, parameters);
			Log.i("", strretrun);
			jsonBean = getJsonBean(strretrun);
			if (jsonBean.getErrorcode().equals("00")) {
				JSONObject response = new JSONObject(jsonBean.getResponse());
				JSONArray jsonArray = new JSONArray(response.getString("item"));
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					NewsBean newsBean = new NewsBean();
					newsBean.setNewsId(jsonItem.getString("newsId"));
					newsBean.setNews_synopsis(jsonItem.getString("newsAbstract"));
					newsBean.setNewsTitle(jsonItem.getString("newsTitle"));
					newsBean.setNewsIcon(jsonItem.getString("newsSpicture"));
					newsBean.setCommCount(jsonItem.getString("commCount"));
					newsBean.setNewsClicked(jsonItem.getString("newsClicked"));
					newsBean.setnewsVideotimes(jsonItem.getString("newsVideotimes"));
					objectList.add(newsBean);
				}
			}
		} catch (Exception ex) {
			jsonBean.setErrorcode("05");
			jsonBean.setErrorcode(ex.toString());
			String message = "message:" + ex.toString();
		}
		return objectList;
	}
	
	/**
	 * Reads the top video's fields directly from the response object, not from an "item" array;
	 * returns null on a non-"00" reply or any missing field.
	 */
	public VideoTopBean getVideoTop() {
		JsonBean jsonBean = new JsonBean();
		VideoTopBean videoTopBean = null;
		List<VideoTopBean>objectList = new ArrayList<VideoTopBean>();
		try {
			String strretrun = DaoApi.apiVideoTOP(map, parameters);
			jsonBean = getJsonBean(strretrun);
			if (jsonBean.getErrorcode().equals("00")) {
				// A "00" reply without a response object leaves the response as "", so this parse
				// throws and the result is null.
				JSONObject jsonItem = new JSONObject(jsonBean.getResponse());
				videoTopBean = new VideoTopBean();
				videoTopBean.setSyssiteid(jsonItem.getString("syssiteid"));
				videoTopBean.setSyssitename(jsonItem.getString("syssitename"));	
				videoTopBean.setSysvideopicsrc(jsonItem.getString("sysvideopicsrc"));	
				videoTopBean.setSysvideostate(jsonItem.getString("sysvideostate"));	
				videoTopBean.setSysvideotitle(jsonItem.getString("sysvideotitle"));	
				videoTopBean.setSysvideourl(jsonItem.getString("sysvideourl"));	
			}
		} catch (Exception ex) {
			jsonBean.setErrorcode("05");
			jsonBean.setErrorcode(ex.toString());
			String message = "message:" + ex.toString();
		}
		return videoTopBean;
	}
	
	/**
	 * Builds a vote page whose first element is a header bean made from the "lottery" object; the
	 * vote beans with their options follow it.
	 */
	public List<VoteBean> getVoteList(String pageNum, String pageSize) {
		JsonBean jsonBean = new JsonBean();
		List<VoteBean>objectList = new ArrayList<VoteBean>();
		try {
			String strretrun = DaoApi.apiVoteList(pageNum, pageSize, map, parameters);
			jsonBean = getJsonBean(strretrun);
			if (jsonBean.getErrorcode().equals("00")) {
				// A missing "lottery" object makes the whole list empty, because nothing has been
				// added yet.
				JSONObject objectlottery = new JSONObject(new JSONObject(jsonBean.getResponse()).getString("lottery"));
				VoteBean bean = new VoteBean();
				bean.setVoteTitle(objectlottery.getString("lotteryTitile"));
				bean.setVoteModeString(objectlottery.getString("lotteryStep"));
				objectList.add(bean);
				// Parses the response text again to reach "item"; a failure in a later vote keeps
				// the header and the votes already added.
				JSONArray jsonArray = new JSONArray(new JSONObject(jsonBean.getResponse()).getString("item"));
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					VoteBean voteBean = new VoteBean();
					voteBean.setVoteId(jsonItem.getString("voteId"));
					voteBean.setVoteMode(jsonItem.getString("voteMode"));
					voteBean.setVoteModeString(jsonItem.getString("voteModeString"));
					voteBean.setVoteOptioncount(jsonItem.getString("voteOptioncount"));
					voteBean.setVotePicture(CommonUtil.UrlName(jsonItem.getString("votePicture")));
					voteBean.setVotePower(jsonItem.getString("votePower"));
					voteBean.setVotePublishmode(jsonItem.getString("votePublishmode"));
					voteBean.setVoteTitle(jsonItem.getString("voteTitle"));
					List<VoteOptionBean> optionList = new ArrayList<VoteOptionBean>();
					// getJSONArray needs an actual array value here, while the other arrays in
					// this file are read as text and parsed again.
					JSONArray opionArray = jsonItem.getJSONArray("voteOptionList");
					for(int j =0;j<opionArray.length();j++){
						VoteOptionBean optionBean = new VoteOptionBean();
						JSONObject optionJson = opionArray.getJSONObject(j);
						optionBean.setVoteId(optionJson.getString("voteId"));
						optionBean.setVoteoptionContent(optionJson.getString("voteoptionContent"));
						optionBean.setVoteoptionCount(optionJson.getString("voteoptionCount"));
						optionBean.setVoteoptionId(optionJson.getString("voteoptionId"));
						optionList.add(optionBean);
					}
					voteBean.setVoteOptionList(optionList);
					objectList.add(voteBean);
				}	
			}
		} catch (Exception ex) {
			jsonBean.setErrorcode("05");
			jsonBean.setErrorcode(ex.toString());
			String message = "message:" + ex.toString();
		}
		return objectList;
	}
	
	/**
	 * One page of hot news. Every item must carry "rbNewspics", even an empty array, or the loop
	 * stops and returns the items built so far.
	 */
	public List<NewsBean> gethotNewsList(String pageNum, String pageSize){
		JsonBean jsonBean = new JsonBean();
		List<NewsBean>objectList = new ArrayList<NewsBean>();
		try {
			String strretrun = DaoApi.apiurgethotNews(pageNum, pageSize, map, parameters);
			jsonBean = getJsonBean(strretrun);
			if (jsonBean.getErrorcode().equals("00")) {
				JSONObject response = new JSONObject(jsonBean.getResponse());
				JSONArray jsonArray = new JSONArray(response.getString("item"));
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					NewsBean newsBean = new NewsBean();
					newsBean.setNewsId(jsonItem.getString("newsId"));
					newsBean.setNews_synopsis(jsonItem.getString("newsAbstract"));			
					newsBean.setnewsShareurl(jsonItem.getString("newsShareurl"));		
					newsBean.setNewsTitle(jsonItem.getString("newsTitle"));
					newsBean.setCommCount(jsonItem.getString("commCount"));
					// Picture addresses pass through CommonUtil.UrlName, and each description is
					// stored with its picture.
					JSONArray imgArray = new JSONArray(jsonItem.getString("rbNewspics"));
					List<PhotoBean> piclist = new ArrayList<PhotoBean>();
					for (int j = 0; j < imgArray.length(); j++) {
						JSONObject picObject = imgArray.getJSONObject(j);
						PhotoBean photoBean = new PhotoBean();
						photoBean.setNewspic(CommonUtil.UrlName(picObject.getString("newspic")));
						photoBean.setPhotoSpicture(picObject.getString("newsdescribe"));
						piclist.add(photoBean);
					}
					newsBean.setPic_list(piclist);
					objectList.add(newsBean);
				}	
			}
		} catch (Exception ex) {
			jsonBean.setErrorcode("05");
			jsonBean.setErrorcode(ex.toString());
			String message = "message:" + ex.toString();
		}
		return objectList;
	}
	
	/**
	 * Fetches one information entry for this device, mapping its fields onto NewsBean; returns
	 * null on a non-"00" reply or any failure.
	 */
	public NewsBean getInformation(){
		JsonBean jsonBean = new JsonBean();
		List<NewsBean>objectList = new ArrayList<NewsBean>();
		NewsBean newsBean= null;
		try {
			// The device ID comes from map, so it is URL-encoded, or encoded "null" when the
			// device gave none.
			String strretrun = DaoApi.apiInformation(map.get("esn"), map, parameters);
			jsonBean = getJsonBean(strretrun);
			if (jsonBean.getErrorcode().equals("00")) {
				// Serializes the response object and parses it again into a new object with the
				// same content.
				JSONObject jsonItem = new JSONObject(new JSONObject(jsonBean.getResponse()).toString());
				newsBean = new NewsBean();
				newsBean.setNews_type(jsonItem.getString("informationType"));
				newsBean.setNewsId(jsonItem.getString("informationId"));
				newsBean.setNews_synopsis(jsonItem.getString("informationabstract"));
				newsBean.setNewsTitle(jsonItem.getString("informationtitle"));
				newsBean.setNewsInfo(jsonItem.getString("informationContert"));
				newsBean.setNewsTime(jsonItem.getString("informationCreatetime"));
				newsBean.setNews_Source(jsonItem.getString("informationTypeStr"));
				// Type "2" adds the video source; other types leave the video URL unset.
				if(jsonItem.getString("informationType").equals("2")){
					newsBean.setNewsVideoUrl(jsonItem.getString("informationvideosrc"));
				}
			}
		} catch (Exception ex) {
			newsBean = null;
			jsonBean.setErrorcode("05");
			jsonBean.setErrorcode(ex.toString());
			String message = "message:" + ex.toString();
		}
		return newsBean;
	}
	/**
	 * One page of specials, with the id, abstract and title mapped from the special fields and the
	 * pictures kept as plain address strings.
	 */
	public List<NewsBean> getSpecialList(String pageNum, String pageSize){
		JsonBean jsonBean = new JsonBean();
		List<NewsBean>objectList = new ArrayList<NewsBean>();
		try {
			// DaoApi takes map first and parameters last for this call, unlike the other page
			// requests.
			String strretrun = DaoApi.apiSpecialList(map, pageNum, pageSize, parameters);
			jsonBean = getJsonBean(strretrun);
			if (jsonBean.getErrorcode().equals("00")) {
				JSONObject response = new JSONObject(jsonBean.getResponse());
				JSONArray jsonArray = new JSONArray(response.getString("item"));
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					NewsBean newsBean = new NewsBean();
					newsBean.setNewsId(jsonItem.getString("specialId"));
					newsBean.setNews_synopsis(jsonItem.getString("specialAbstract"));
					newsBean.setNewsTitle(jsonItem.getString("specialTitle"));
					// Each picture entry needs "speciapicUrl"; a missing key ends the loop and
					// keeps the specials added before it.
					JSONArray imgArray = new JSONArray(jsonItem.getString("rbSpecialpics"));
					List<String> pic_list = new ArrayList<String>();
					for (int j = 0; j < imgArray.length(); j++) {
						JSONObject picObject = imgArray.getJSONObject(j);
						pic_list.add(CommonUtil.UrlName(picObject.getString("speciapicUrl")));
					}
					newsBean.setPic_listStr(pic_list);
					
					objectList.add(newsBean);
				}
			}
		} catch (Exception ex) {
			jsonBean.setErrorcode("05");
			jsonBean.setErrorcode(ex.toString());
			String message = "message:" + ex.toString();
		}
		
		return objectList;
	}
	/**
	 * Loads the news categories. Each CategoryBean gets the large and small icons, the display
	 * name, id, type name, type and URL. A non-"00" reply gives an empty list.
	 */
	public List<CategoryBean> getTypeList(){
		JsonBean jsonBean = new JsonBean();
		List<CategoryBean>objectList = new ArrayList<CategoryBean>();
		try {
			String strretrun = DaoApi.apiqueryTypeList(map, parameters);
			Log.i("", strretrun);
			jsonBean = getJsonBean(strretrun);
			if (jsonBean.getErrorcode().equals("00")) {
				JSONObject response = new JSONObject(jsonBean.getResponse());
				JSONArray jsonArray = new JSONArray(response.getString("item"));
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					CategoryBean categoryBean = new CategoryBean();
					categoryBean.setIcon_url(jsonItem.getString("newstypeIconBig"));
					categoryBean.setAdd_icon_url(jsonItem.getString("newstypeIconSmall"));
					categoryBean.setCategoryName(jsonItem.getString("newstypeOrderName"));
					categoryBean.setId(jsonItem.getString("newstypeId"));
					categoryBean.setNewstype_name(jsonItem.getString("newstypeName"));
					categoryBean.setnewstypeType(jsonItem.getString("newstypeType"));
					categoryBean.setnewstypeUrl(jsonItem.getString("newstypeUrl"));
					objectList.add(categoryBean);
				}
			} 
		} catch (Exception ex) {
			jsonBean.setErrorcode("05");
			jsonBean.setErrorcode(ex.toString());
			String message = "message:" + ex.toString();
		}
		return objectList;
	}
	
	/**
	 * Turns raw reply text into a JsonBean. "errorcode" and "msg" must both be present, or the
	 * result becomes "02" with the exception text in msg.
	 */
	private JsonBean getJsonBean(String strjson)
	{
		JsonBean jsonBean = new JsonBean();
		try
		{
			// A null argument throws NullPointerException here, which the outer catch reports as
			// "02".
			JSONObject jsonObject = new JSONObject(strjson.toString());
			jsonBean.setErrorcode(jsonObject.getString("errorcode"));
			jsonBean.setMsg(jsonObject.getString("msg"));
			// The response is filled only on "00"; for other codes it keeps whatever default
			// JsonBean sets.
			if (jsonBean.getErrorcode().equals("00")){
				
			
				String strresponse ="";
				try
				{
					// If "response" is missing or is not an object, strresponse stays "", and
					// callers that parse it then fail into their own catch.
					strresponse = jsonObject.getJSONObject("response").toString();
				}
				catch (Exception e){}
				
				
				jsonBean.setResponse(strresponse);
			}
		}
		catch (Exception ex)
		{
			// Any value already set from the reply is replaced, so "02" is never mixed with a
			// server message.
			jsonBean.setErrorcode("02");
			jsonBean.setMsg(ex.toString());			
		}
		
		return jsonBean;
	}
	
	/**
	 * Same status parsing as getJsonBean, but the response is read with getString, so a text or
	 * array response is kept instead of being turned into "".
	 */
	private JsonBean getJsonBean1(String strjson)
	{
		JsonBean jsonBean = new JsonBean();
		try
		{
			JSONObject jsonObject = new JSONObject(strjson.toString());
			jsonBean.setErrorcode(jsonObject.getString("errorcode"));
			jsonBean.setMsg(jsonObject.getString("msg"));
			if (jsonBean.getErrorcode().equals("00"))
			{
				// A missing "response" key throws here, so a "00" reply without one becomes "02",
				// unlike getJsonBean, which stores "" and keeps "00".
				jsonBean.setResponse(jsonObject.getString("response"));
			}
		}
		catch (Exception ex)
		{
			jsonBean.setErrorcode("02");
			jsonBean.setMsg(ex.toString());			
		}
		
		return jsonBean;
	}
}
