/*
 * Builds request URLs by joining a base URL, chosen by server type from static fields on
 * SCApplication, with one or more path fragments, each chosen by an ExtPath constant. Fragments
 * are concatenated in list order, so a list can combine a service prefix such as a center path
 * with an endpoint path. Some fragments contain literal placeholders like {id} that this class
 * never fills in. It also holds numeric response codes that callers compare against.
 */
package com.milazo.scapp.network;

import com.milazo.scapp.ui.SCApplication;

import java.util.Iterator;
import java.util.List;

/** 会员接口地址工具 */
public class SCAPIPathUtil {
	/** 订单积分不足需要特殊提示 */
	public interface Code {
		/**
		 * These are implicitly public static final int constants, so they are inlined into calling
		 * classes as literals; changing a value means recompiling those callers too.
		 */
		int lessPoint = 5004;
		int lessStock = 5003;
		int errorPrice = 5001;
		int errorPoint = 5002;
		int checked = 101008;
	}

	/** 服务器类型 */
	public enum ServerType {
		/**
		 * Each constant is resolved by getServerPathWithType; a new constant without a case there
		 * gets an empty base URL.
		 */
		ServerTypeApp,
		ServerTypeAuth,
		ServerTypePoint,
	}

	/** 子路径类型 */
	public enum ExtPath {
		/**
		 * Each constant needs a case in getExtPathWithType; a constant without one maps to an
		 * empty string, so its segment silently disappears from the URL instead of causing an
		 * error.
		 */
		ExtPathAuth,
		/** 个人资料 */
		ExtPathInformation,
		/** 用户中心 */
		ExtPathUserCenter,
		/** sku中心 */
		ExtPathSKUCenterV1,
		/** 订单中心 */
		ExtPathOrderCenterV1,
		/** 个人积分 */
		ExtPathPoint,
		/** 个人记录 */
		ExtPathRecord,
		ExtPathMilazoApp,
		/** 多媒体 */
		ExtPathMultiMediaCenter,
		/** 登录 */
		ExtPathPhoneLogin,
		ExtPathWechatLogin,
		ExtPathRefreshToken,
		ExtPathUserInfo,
		/** 资讯 */
		ExtPathNews,
		ExtPathFocusNews,
		ExtPathFavoriteNewsAdd,
		ExtPathFavoriteNewsDel,
		ExtPathNewsFocusStatusInfo,
		ExtPathPhoneVerify,
		ExtPathSmsCode,
		ExtPathSmsVerify,
		ExtPathRegister,
		ExtPathLogout,
		ExtPathChangePwd,
		ExtPathUpdateUserInfo,
		ExtPathWechatBind,
		ExtPathPhoneBind,
		ExtPathWechatInfo,
		ExtPathFeedback,
		/** 积分商城商品列表 */
		ExtPathShopGoodsList,
		/** 积分商城首页banner */
		ExtPathShopBanner,
		ExtPathShopBannerClick,
		/** 商品详情 */
		ExtPathGoodsDetail,
		/** 商品SKU列表 */
		ExtPathGoodsSKUList,
		/** 地址 */
		ExtPathAddress,
		ExtPathAddressDelete,
		ExtPathAddressAll,
		/** 购物车 */
		ExtPathCart,
		/** 订单 */
		ExtPathOrderList,
		ExtPathOrderAdd,
		ExtPathOrderDelete,
		ExtPathOrderDetail,
		//--------兑换需要实现的接口------
		ExtPathPointSelfCheckin,
		ExtPathPointSelfIsCheckin,
		ExtPathPointSelfRecords,
		ExtPathPointSelfInfo,
		ExtPathPointRedeemRewards,               //兑换礼券与商品
		ExtPathSelfArticleShare,               //增加我的文章的分享数
		ExtPathAnalytics,               //数据统计
		ExtSendComment,               //新闻评论
		ExtCommentZan,               //给评论点赞
		/** 评论列表 */
		ExtCommentList,
		ExtCommentSet,               //评论配置

		ExtSubPathArticles,
		ExtSubPathArticleDetail,
		ExtSubPathFans,
		ExtSubPathArticlesFavorite,
		ExtSubPathArticleComment,                                 //查询一级评论
		ExtSubPathArticlePostComment,                             //发布一级评论
		ExtSubPathReplyLike,                                      //点赞评论
		ExtSubPathReport,                                         //举报上报
		ExtSubPathReplyComment,                                   //发布二级评论
		ExtSubPathReply,                                          //获取二级评论
		ExtSubPathJierInfo,
		ExtSubPathStatus,
		ExtSubPathStatusDetail,
		ExtSubPathStatusDelete,                                   //删除我的动态
		ExtSubPathStatusLike,
		ExtSubPathStatusComment,
		ExtSubPathUploadFiles,
		ExtSubPathChatRoomHot,
		ExtSubPathChatRoomAll,
		ExtSubPathReportStatusCheck,
		ExtSubPathReportStatus,
		ExtSubPathFollowsPage,
		ExtSubPathFansPage,
		ExtSubPathAddBlackList,
		ExtSubPathDeleteBlackList,
		ExtPathUpdateUserInfoPart,
		ExtSubPathNotifyComments, //--消息中心
		ExtSubPathNotifyFavourits, //--消息中心
		ExtSubPathChatHistory,
		ExtSubPathMQTTTest,
	}

	/** 根据服务器类型和子路径拼装接口地址 */
	public static String getAPIPathWithServerType(ServerType type, List<ExtPath> args) {
		// If the chosen SCApplication field is null, string concatenation inserts the text "null"
		// as the base rather than throwing.
		String result = "";
		result += getServerPathWithType(type);
		// Example: ServerTypeApp with [ExtPathUserCenter, ExtPathPhoneLogin] gives appBaseUrl +
		// "/user/center/v1" + "/phone/login", which is appBaseUrl + "/user/center/v1/phone/login".
		result += getExtPathWithTypes(args);
		return result;
	}

	/** 依次拼接多个子路径 */
	public static String getExtPathWithTypes(List<ExtPath> args) {
		String result = "";
		// An empty list yields "", leaving just the base URL in the caller; a null list throws
		// NullPointerException from the for-each.
		for (ExtPath extPath : args) {
			result += getExtPathWithType(extPath);
		}
		return result;
	}

	/** 根据子路径类型获取对应的地址 */
	public static String getExtPathWithType(ExtPath type) {
		String result = "";
		// Switching on a null enum throws NullPointerException. No separators are added between
		// fragments, so each fragment starts with "/" and has no trailing slash to keep joined
		// paths well formed.
		switch (type) {
			case ExtPathAuth:
				result = "" + "/auth/center/v1";
				break;
			case ExtPathInformation:
				result = "" + "/information/center";
				break;
			case ExtPathUserCenter:
				result = "" + "/user/center/v1";
				break;
			case ExtPathSKUCenterV1:
				result = "" + "/sku/center/v1";
				break;
			case ExtPathOrderCenterV1:
				result = "" + "/order/center/v1";
				break;
			case ExtPathPoint:
				// This fragment is only "/api"; endpoints under it come from additional list
				// entries, such as the /self/... paths below.
				result = "" + "/api";
				break;
			case ExtPathRecord:
				result = "" + "/report/platform/v1";
				break;
			case ExtPathMilazoApp:
				result = "" + "/milazo/app/v1";
				break;
			case ExtPathMultiMediaCenter:
				result = "" + "/multimedia/center/v1";
				break;
			case ExtPathPhoneLogin:
				result = "" + "/phone/login";
				break;
			case ExtPathWechatLogin:
				result = "" + "/wechat/login";
				break;
			case ExtPathRefreshToken:
				result = "" + "/refresh/token";
				break;
			case ExtPathUserInfo:
				result = "" + "/user/token";
				break;
			case ExtPathNews:
				result = "" + "/app/informations";
				break;
			case ExtPathFocusNews:
				result = "" + "/user/liveness/page";
				break;
			case ExtPathFavoriteNewsAdd:
				result = "" + "/user/liveness/addition";
				break;
			case ExtPathFavoriteNewsDel:
				result = "" + "/user/liveness/delete";
				break;
			case ExtPathNewsFocusStatusInfo:
				// Braced segments such as {articleId} are returned as literal text; the caller
				// must replace them with real values before sending, or the server receives the
				// braces.
				result = "" + "/user/statistics/{articleId}";
				break;
			case ExtPathPhoneVerify:
				result = "" + "/phone/verify";
				break;
			case ExtPathSmsCode:
				result = "" + "/login/sms/code";
				break;
			case ExtPathSmsVerify:
				result = "" + "/login/sms/verify";
				break;
			case ExtPathRegister:
				result = "" + "/customer/register";
				break;
			case ExtPathLogout:
				result = "" + "/logout";
				break;
			case ExtPathChangePwd:
				result = "" + "/user/change/password";
				break;
			case ExtPathUpdateUserInfo:
				result = "" + "/login/user/update";
				break;
			case ExtPathWechatBind:
				result = "" + "/wechat/binding";
				break;
			case ExtPathPhoneBind:
				result = "" + "/wechat/phone/binding";
				break;
			case ExtPathWechatInfo:
				result = "" + "/login/user/phone";
				break;
			case ExtPathFeedback:
				result = "" + "/feedback/addition";
				break;
			case ExtPathShopGoodsList:
				result = "" + "/goods/sorts";
				break;
			case ExtPathShopBanner:
				result = "" + "/banners/channel";
				break;
			case ExtPathShopBannerClick:
				result = "" + "/banner/clicks/{id}";
				break;
			case ExtPathGoodsDetail:
				result = "" + "/goods/details";
				break;
			case ExtPathGoodsSKUList:
				result = "" + "/goods/getType/{id}";
				break;
			case ExtPathAddress:
				result = "" + "/user/address";
				break;
			case ExtPathAddressDelete:
				result = "" + "/user/address/{addressId}";
				break;
			case ExtPathAddressAll:
				result = "" + "/dicts/areas";
				break;
			case ExtPathCart:
				result = "" + "/cart";
				break;
			case ExtPathOrderList:
				result = "" + "/app/mall/order";
				break;
			case ExtPathOrderAdd:
				result = "" + "/app/mall/goods/order";
				break;
			case ExtPathOrderDelete:
				// The same {orderId} template is shared by delete and detail, so only the
				// "/delete" segment separates them.
				result = "" + "/app/mall/order/delete/{orderId}";
				break;
			case ExtPathOrderDetail:
				result = "" + "/app/mall/order/{orderId}";
				break;
			//-------------兑换--------------
			case ExtPathPointSelfCheckin:
				result = "" + "/self/dailycheckin";
				break;
			case ExtPathPointSelfIsCheckin:
				result = "" + "/self/ischeckin";
				break;
			case ExtPathPointSelfRecords:
				result = "" + "/self/pointrecords";
				break;
			case ExtPathPointSelfInfo:
				result = "" + "/self/info";
				break;
			case ExtPathPointRedeemRewards:
				result = "" + "/redeem/rewards";
				break;
			case ExtPathSelfArticleShare:
				result = "" + "/self/article/share";             //增加我的文章的分享数
				break;
			case ExtPathAnalytics:
				result = "" + "/statistics";
				break;
			case ExtSendComment:
				result = "" + "/app/comment";
				break;
			case ExtCommentZan:
				result = "" + "/app/comment/like";
				break;
			case ExtCommentList:
				result = "" + "/app/comment/{informationId}";
				break;
			case ExtCommentSet:
				result = "" + "/app/setup";
				break;
			case ExtSubPathArticles:
				result = "" + "/articles";
				break;
			case ExtSubPathArticleDetail:
				result = "" + "/articles/{articleId}";
				break;
			case ExtSubPathFans:
				result = "" + "/fans";
				break;
			case ExtSubPathArticlesFavorite:
				result = "" + "/articles/favorites";
				break;
			case ExtSubPathArticleComment:
				result = "" + "/articles/{articleId}/comments";                  //查询一级评论
				break;
			case ExtSubPathArticlePostComment:
				result = "" + "/articles/comments";                           //发一级评论
				break;
			case ExtSubPathReplyLike:
				result = "" + "/replies/favorites";                  //点赞评论
				break;
			case ExtSubPathReport:
				result = "" + "/report";                             //举报上报
				break;
			case ExtSubPathReplyComment:
				result = "" + "/replies/comments";                  //发二级评论
				break;
			case ExtSubPathReply:
				result = "" + "/replies/{id}";                  //查询二级评论
				break;
			case ExtSubPathJierInfo:
				result = "" + "/users/{id}/statistic";
				break;
			case ExtSubPathStatus:
				result = "" + "/posts";
				break;
			case ExtSubPathStatusDetail:
				result = "" + "/posts/{id}";
				break;
			case ExtSubPathStatusDelete:                                  //删除我的动态
				result = "" + "/posts/{postId}";
				break;
			case ExtSubPathStatusLike:                                  //点赞动态
				result = "" + "/posts/favorites";
				break;
			case ExtSubPathStatusComment:                                  //发布动态评论
				result = "" + "/posts/comments";
				break;
			case ExtSubPathUploadFiles:                                  //发布动态时 上传图片
				result = "" + "/file/uploadFiles";
				break;
			case ExtSubPathChatRoomHot:                                  //热门聊天室
				result = "" + "/openfire/recommendroom";
				break;
			case ExtSubPathChatRoomAll:                                  //全部聊天室
				result = "" + "/openfire/rooms";
				break;
			case ExtSubPathReportStatusCheck:
				result = "" + "/report/check";
				break;
			case ExtSubPathReportStatus:
				result = "" + "/report/many";
				break;
			case ExtSubPathFollowsPage:                                  //关注列表
				result = "" + "/fans/follow";
				break;
			case ExtSubPathFansPage:                                  //粉丝列表
				result = "" + "/fans/page";
				break;
			case ExtSubPathAddBlackList:                                  //加入黑名单
				result = "" + "/blacklist";
				break;
			case ExtSubPathDeleteBlackList:                                  //移出黑名单
				result = "" + "/blacklist/{id}";
				break;
			case ExtPathUpdateUserInfoPart:
				result = "" + "/user/app/update";
				break;
			case ExtSubPathNotifyComments:
				result = "" + "/replies/list";
				break;
			case ExtSubPathNotifyFavourits:
				result = "" + "/favourite";
				break;
			case ExtSubPathChatHistory:                        //聊天历史
				result = "" + "/openfire/history_message";
				break;
			case ExtSubPathMQTTTest:                        //测试
				result = "" + "/device";
				break;
			// Only reached by an enum value that has no case of its own; returning "" rather than
			// throwing keeps URL building going with that segment left out.
			default:
				result = "";
		}
		return result;
	}

	/**
	 * The SCApplication static fields are read on every call, so a change to those fields takes
	 * effect on later URL builds, but URLs already built keep the old base.
	 */
	public static String getServerPathWithType(ServerType type) {
		String result = "";
		switch (type) {
			case ServerTypeApp:
				result = SCApplication.appBaseUrl;
				break;
			case ServerTypeAuth:
				result = SCApplication.authUrl;
				break;
			case ServerTypePoint:
				result = SCApplication.accPointsUrl;
				break;
			// Unreachable for the three current constants; returns an empty base for any future
			// one without a case.
			default:
				result = "";
		}
		return result;
	}
}
