// Stand-in of the app's API server: the state (seeded from seed.json) and the actions it answers.
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;

/**
 * State and actions of the stand-in of the app's API server (see ApiStub): seed data from
 * seed.json beside it, changed by every write. Refusals are thrown as IllegalStateException and
 * answered as {"error":{"code":400,"message":..}} (or the shape the action's reader takes).
 */
final class ApiActions {
	private static final String HOST = "http://api.service.example";
	/**
	 * Verification codes live only in this map, keyed by trimmed phone number, where a test can
	 * read them; no code is ever delivered to a phone.
	 */
	final Map<String, String> codes = new HashMap<String, String>();
	/**
	 * Uploaded files stay only in memory, keyed by their /upload/ path, and are gone once this
	 * object is dropped.
	 */
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final Random random = new Random();
	private final JsonObject db;
	private long clock;

	/**
	 * All state is rebuilt from seed.json on each construction and kept only in memory, so nothing
	 * outlives this object; the votes table always starts empty, whatever the seed holds.
	 */
	ApiActions() {
		db = (JsonObject) dates(JsonParser.parseReader(new InputStreamReader(
				ApiActions.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)));
		db.add("votes", new JsonArray());
	}

	void setVersion(int code, boolean force) {
		db.getAsJsonObject("version").addProperty("code", code);
		db.getAsJsonObject("version").addProperty("force", force ? 1 : 0);
	}

	/** Adds n copies (with new ids) of the row with this id to a table: data for paging tests. */
	void copyRows(String name, String id, int n) {
		JsonObject row = find(name, "id", id);
		for (int i = 0; i < n; i++) {
			JsonObject copy = row.deepCopy();
			copy.addProperty("id", nextId(name));
			list(name).add(copy);
		}
	}

	/** Turns "today", "today+N" and "today-N" into dates. */
	private static JsonElement dates(JsonElement element) {
		if (element.isJsonObject()) {
			for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
				entry.setValue(dates(entry.getValue()));
			}
		} else if (element.isJsonArray()) {
			JsonArray array = element.getAsJsonArray();
			for (int i = 0; i < array.size(); i++) {
				array.set(i, dates(array.get(i)));
			}
		} else if (element.isJsonPrimitive() && element.getAsString().matches("today([+-]\\d+)?")) {
			String days = element.getAsString().substring(5);
			return new JsonPrimitive(LocalDate.now().plusDays(days.isEmpty() ? 0 : Integer.parseInt(days.replace("+", ""))).toString());
		}
		return element;
	}

	String call(String action, Map<String, String> params, List<byte[]> files) {
		action = action == null ? "" : action;
		try {
			return answer(action, params, files).toString();
		} catch (IllegalStateException e) {
			if (action.equals("newTicketDetail") || action.equals("newTicketOrder")
					|| (action.equals("usableCoupon") && "2".equals(params.get("goodsType")))) {
				return json("success", false, "msg", e.getMessage()).toString();
			}
			if (action.matches("home|coachStudentList|occupiedDate|siteList|equipmentType|usableCoupon")) {
				return "[]";
			}
			return json("error", json("code", 400, "message", e.getMessage())).toString();
		}
	}

	private JsonElement answer(String action, Map<String, String> params, List<byte[]> files) {
		String uid = params.get("userID");
		switch (action) {
		// ---- start-up and accounts
		case "basicInfo":
			return db.get("basic");
		case "upgrade": {
			JsonObject version = db.getAsJsonObject("version");
			boolean newer = toInt(params.get("version"), 0) < version.get("code").getAsInt();
			return json("update", newer ? "1" : "0", "downUrl", text(version, "downUrl"), "intro", text(version, "intro"),
					"force", newer ? version.get("force").getAsInt() : 0);
		}
		case "home":
			return home();
		case "sendCode": {
			String phone = trim(params.get("phone"));
			if (!phone.matches("1\\d{10}")) {
				throw refuse("手机号格式不正确");
			}
			// No message goes to the phone: the six-digit code only lands in codes, and a later
			// sendCode for the same phone replaces it. For example, nextInt giving 4217 is stored
			// as "004217".
			codes.put(phone, String.format("%06d", random.nextInt(1000000)));
			return ok();
		}
		case "register": {
			String phone = checkCode(params);
			if (find("accounts", "phone", phone) != null) {
				throw refuse("该手机号已注册");
			}
			String nick = need(params, "nickName", "昵称不能为空");
			String id = nextId("accounts");
			JsonObject account = json("id", id, "phone", phone, "password", need(params, "password", "密码不能为空"),
					"imid", "user" + id, "nickName", nick, "headImg", HOST + "/img/avatar" + id + ".jpg", "type", "player",
					"cityID", "", "sportLevel", "", "equipmentLevel", "", "qrcode", HOST + "/img/qrcode" + id + ".png");
			list("accounts").add(account);
			codes.remove(phone);
			message(id, "欢迎加入滑雪俱乐部！");
			return account(account);
		}
		case "login": {
			JsonObject account = find("accounts", "phone", trim(params.get("phone")));
			if (account == null || !text(account, "password").equals(trim(params.get("password")))) {
				throw refuse("手机号或密码错误");
			}
			return account(account);
		}
		case "resetPassword": {
			String phone = checkCode(params);
			JsonObject account = find("accounts", "phone", phone);
			if (account == null) {
				throw refuse("该手机号未注册");
			}
			account.addProperty("password", need(params, "password", "密码不能为空"));
			codes.remove(phone);
			return ok();
		}
		case "updatePassword": {
			JsonObject account = user(uid);
			if (!text(account, "password").equals(trim(params.get("oldPassword")))) {
				throw refuse("原密码错误");
			}
			account.addProperty("password", need(params, "newPassword", "新密码不能为空"));
			return ok();
		}
		case "guide": {
			JsonObject account = user(params.get("id"));
			set(account, "cityID", params.get("city"));
			set(account, "sportLevel", params.get("sportLevel"));
			set(account, "equipmentLevel", params.get("equipmentLevel"));
			return json("result", 1, "cityID", text(account, "cityID"), "sportLevel", text(account, "sportLevel"),
					"equipmentLevel", text(account, "equipmentLevel"));
		}
		case "updateUserInfo": {
			JsonObject account = user(uid);
			if (!files.isEmpty()) {
				String url = store(files.get(0));
				account.addProperty("headImg", url);
				return json("result", 1, "headImg", url);
			}
			String attr = trim(params.get("attribute"));
			if (!attr.matches("nickName|cityID|equipmentLevel|sportLevel")) {
				throw refuse("不能修改该项");
			}
			if (attr.equals("nickName")) {
				need(params, "value", "昵称不能为空");
			}
			account.addProperty(attr, trim(params.get("value")));
			return ok();
		}
		case "userInfo":
			return account(user(params.get("id")));
		case "messageList": {
			user(uid);
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonObject message : all("messages")) {
				if (text(message, "userID").equals(uid)) {
					mine.add(0, message);
				}
			}
			JsonArray out = new JsonArray();
			for (JsonElement e : page(mine, params, 30)) {
				e.getAsJsonObject().addProperty("read", true);
				out.add(json("ctimeFormat", text(e.getAsJsonObject(), "ctimeFormat"), "content", text(e.getAsJsonObject(), "content")));
			}
			return json("list", out);
		}
		// ---- coaches, courses, shares
		case "coachList": {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject coach : all("coaches")) {
				if (match(params.get("cityID"), text(site(text(coach, "siteID")), "cityID")) && match(params.get("coachLevel"), text(coach, "coachLevel"))
						&& match(params.get("siteID"), text(coach, "siteID")) && match(params.get("sportLevel"), text(coach, "sportLevel"))) {
					out.add(coach(coach));
				}
			}
			return json("list", page(out, params, 30));
		}
		case "coachDetail": {
			JsonObject coach = empty(params.get("coachID")) ? find("coaches", "userID", uid) : find("coaches", "id", params.get("coachID"));
			if (coach == null) {
				throw refuse("教练不存在");
			}
			return coach(coach);
		}
		case "coachCourseList": {
			JsonArray out = new JsonArray();
			for (JsonObject course : all("courses")) {
				if (text(course, "coachID").equals(params.get("coachID"))) {
					out.add(course(course));
				}
			}
			return json("list", out);
		}
		case "coachStudentList": {
			JsonArray out = new JsonArray();
			List<String> seen = new ArrayList<String>();
			for (JsonObject order : all("orders")) {
				if (text(order, "kind").equals("course") && text(order, "coachID").equals(params.get("coachID")) && !seen.contains(text(order, "userID"))) {
					seen.add(text(order, "userID"));
					JsonObject account = find("accounts", "id", text(order, "userID"));
					out.add(json("id", text(account, "id"), "nickName", text(account, "nickName"), "headImg", text(account, "headImg")));
				}
			}
			return out;
		}
		case "coachShareList": {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject share : newest(all("shares"))) {
				if (text(share, "coachID").equals(params.get("coachID"))) {
					out.add(share);
				}
			}
			return json("total", out.size(), "list", page(out, params, 10));
		}
		case "coachCommentList":
			return json("list", page(comments("coach:" + params.get("coachID")), params, 30));
		case "commentCoach":
			return comment("coach:" + req("coaches", params.get("coachID"), "教练不存在").get("id").getAsString(), uid, params, null);
		case "occupiedDate": {
			JsonArray out = new JsonArray();
			for (String date : occupied(params.get("coachID"))) {
				out.add(date);
			}
			return out;
		}
		case "siteList": {
			String city = empty(params.get("cityID")) ? text(db.getAsJsonObject("basic").getAsJsonArray("sportCity").get(0).getAsJsonObject(), "value") : params.get("cityID");
			boolean ticket = "ticket".equals(params.get("belong"));
			JsonArray out = new JsonArray();
			for (JsonObject site : all("sites")) {
				if (text(site, "cityID").equals(city) && find(ticket ? "tickets" : "coaches", "siteID", text(site, "id")) != null) {
					out.add(json("value", text(site, "id"), "name", text(site, "name")));
				}
			}
			return out;
		}
		case "courseOrder": {
			JsonObject course = req("courses", params.get("courseID"), "课程不存在");
			user(uid);
			if (!empty(params.get("coachID")) && !text(course, "coachID").equals(params.get("coachID"))) {
				throw refuse("课程与教练不符");
			}
			JsonArray days = dateList(params.get("appointmentDate"));
			if (days.size() < toInt(text(course, "days"), 1)) {
				throw refuse("预约天数不足");
			}
			TreeSet<String> taken = occupied(text(course, "coachID"));
			for (JsonElement day : days) {
				if (taken.contains(day.getAsString()) || day.getAsString().compareTo(today()) < 0) {
					throw refuse("所选日期不可预约");
				}
			}
			double price = number(course, "weekend".equals(params.get("time")) ? "weekendPrice" : "weekdayPrice");
			JsonObject order = newOrder("course", uid, price - useCoupon(uid, params.get("couponID"), "1"), params);
			order.addProperty("courseID", text(course, "id"));
			order.add("coachID", course.get("coachID"));
			order.addProperty("siteID", text(course, "siteID"));
			order.add("dates", days);
			order.add("signed", new JsonArray());
			JsonObject siteTicket = find("tickets", "siteID", text(course, "siteID"));
			JsonObject ticket = siteTicket == null ? new JsonObject() : ticket(siteTicket);
			return json("order", json("id", text(order, "id"), "money", money(order), "appointmentDate", days), "ticket", ticket);
		}
		case "myCourseList": {
			user(uid);
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject order : ordersOf(uid, true)) {
				JsonObject course = find("courses", "id", text(order, "courseID"));
				JsonObject coach = find("coaches", "id", text(order, "coachID"));
				JsonObject like = courseComment(order);
				out.add(json("orderID", text(order, "id"), "courseName", text(course, "name"), "courseHours", text(course, "hours"),
						"courseDays", text(course, "days"), "status", courseStatus(order), "likeIt", like == null ? 0 : toInt(text(like, "likeIt"), 0),
						"appointmentDate", order.get("dates"), "coach", json("id", coach.get("id").getAsInt(), "name", text(coach, "name")),
						"site", json("name", text(site(text(order, "siteID")), "name"))));
			}
			return json("list", page(out, params, 30));
		}
		case "playerSignIn": {
			JsonObject order = order(params.get("orderID"));
			if (!text(order, "userID").equals(uid)) {
				throw refuse("订单不存在");
			}
			signToday(order);
			JsonObject like = courseComment(order);
			return like == null ? json("result", 1, "status", 1, "likeIt", 0)
					: json("result", 1, "status", 2, "likeIt", toInt(text(like, "likeIt"), 0));
		}
		case "coachSignIn": {
			JsonObject order = order(params.get("orderID"));
			JsonObject coach = find("coaches", "userID", uid);
			if (coach == null || !text(coach, "id").equals(text(order, "coachID"))) {
				throw refuse("不是你的学员");
			}
			signToday(order);
			return ok();
		}
		case "commentCourse": {
			JsonObject order = order(params.get("orderID"));
			if (!text(order, "userID").equals(uid) || !text(order, "kind").equals("course") || canComment(order) == 0) {
				throw refuse("暂时不能评价");
			}
			return comment("course:" + text(order, "id"), uid, params, "1".equals(params.get("likeIt")) ? 1 : 0);
		}
		case "myAppointmentList": {
			JsonObject coach = coachOf(uid);
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject order : all("orders")) {
				if (text(order, "kind").equals("course") && text(order, "coachID").equals(text(coach, "id")) && paid(order)) {
					for (JsonElement day : order.getAsJsonArray("dates")) {
						rows.add(json("orderID", text(order, "id"), "appointmentDate", day.getAsString(),
								"status", order.getAsJsonArray("signed").contains(day) ? "1" : "0",
								"courseName", text(find("courses", "id", text(order, "courseID")), "name"), "user", userOf(text(order, "userID"))));
					}
				}
			}
			rows.sort((first, second) -> (text(first, "appointmentDate") + text(first, "orderID")).compareTo(text(second, "appointmentDate") + text(second, "orderID")));
			return json("list", page(rows, params, 30));
		}
		case "myCourseCommentList":
			return json("list", page(courseComments(text(coachOf(uid), "id")), params, 30));
		// ---- tickets
		case "newTicketList": {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject ticket : all("tickets")) {
				if (match(params.get("cityID"), text(site(text(ticket, "siteID")), "cityID")) && match(params.get("siteID"), text(ticket, "siteID"))
						&& match(params.get("dateType"), text(ticket, "dateType"))) {
					out.add(ticket(ticket));
				}
			}
			return json("list", page(out, params, 30));
		}
		case "newTicketDetail":
			return json("success", true, "result", ticket(req("tickets", params.get("id"), "雪票不存在")));
		case "ticketCommentList":
			return json("list", page(comments("ticket:" + params.get("ticketID")), params, 30));
		case "commentTicket":
			return comment("ticket:" + text(req("tickets", params.get("ticketID"), "雪票不存在"), "id"), uid, params, null);
		case "newTicketOrder": {
			JsonObject ticket = req("tickets", params.get("ticketID"), "雪票不存在");
			user(uid);
			int num = count(params.get("num"));
			JsonObject order = newOrder("ticket", uid, number(ticket, "currentPrice") * num - useCoupon(uid, params.get("couponID"), "2"), params);
			order.addProperty("ticketID", text(ticket, "id"));
			order.addProperty("num", num);
			return json("success", true, "result", json("orderID", text(order, "id"), "payStr", payKeys(order, params.get("payType"))));
		}
		// ---- equipment
		case "equipmentType":
			return db.get("equipmentTypes");
		case "equipmentList": {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject equipment : all("equipment")) {
				if (match(params.get("type"), text(equipment, "typeID")) && match(params.get("brandID"), text(equipment, "brandID"))) {
					out.add(equipment(equipment));
				}
			}
			return json("list", page(out, params, 30));
		}
		case "equipmentDetail":
			return equipment(req("equipment", params.get("id"), "装备不存在"));
		case "equipmentCommentList":
			return json("list", page(comments("equipment:" + params.get("equipmentID")), params, 30));
		case "commentEquipment":
			return comment("equipment:" + text(req("equipment", params.get("equipmentID"), "装备不存在"), "id"), uid, params, null);
		case "equipmentOrder": {
			JsonObject equipment = req("equipment", params.get("equipmentID"), "装备不存在");
			user(uid);
			int num = count(params.get("num"));
			JsonObject sku = null;
			if (equipment.has("attrs") && equipment.getAsJsonObject("attrs").getAsJsonArray("sku").size() > 0) {
				for (JsonElement candidate : equipment.getAsJsonObject("attrs").getAsJsonArray("sku")) {
					if (text(candidate.getAsJsonObject(), "skuID").equals(params.get("skuID"))) {
						sku = candidate.getAsJsonObject();
					}
				}
				if (sku == null) {
					throw refuse("请选择规格");
				}
				if (sku.get("stock").getAsInt() < num) {
					throw refuse("库存不足");
				}
			}
			String name = need(params, "name", "请填写收货人");
			String phone = need(params, "phone", "请填写电话");
			String address = need(params, "address", "请填写地址");
			JsonObject order = newOrder("equipment", uid, number(equipment, "currentPrice") * num - useCoupon(uid, params.get("couponID"), "3"), params);
			if (sku != null) {
				sku.addProperty("stock", sku.get("stock").getAsInt() - num);
			}
			order.addProperty("equipmentID", text(equipment, "id"));
			order.addProperty("skuID", sku == null ? "" : text(sku, "skuID"));
			order.addProperty("num", num);
			order.addProperty("name", name);
			order.addProperty("phone", phone);
			order.addProperty("address", address);
			return json("orderID", text(order, "id"), "payStr", payKeys(order, params.get("payType")));
		}
		// ---- team courses
		case "groupCourseList": {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject team : all("teams")) {
				if (match(params.get("cityID"), text(team, "cityID"))) {
					out.add(team(team));
				}
			}
			return json("list", page(out, params, 30));
		}
		case "groupCourseDetail":
			return team(req("teams", params.get("id"), "团课不存在"));
		case "groupCourseCommentList":
			return json("list", page(comments("team:" + params.get("courseID")), params, 30));
		case "commentGroupCourse":
			return comment("team:" + text(req("teams", params.get("courseID"), "团课不存在"), "id"), uid, params, null);
		case "groupCourseOrder": {
			JsonObject team = req("teams", params.get("courseID"), "团课不存在");
			user(uid);
			int students = count(params.get("studentNum"));
			String contact = need(params, "contact", "请填写联系人");
			String phone = need(params, "phone", "请填写电话");
			JsonArray days = dateList(params.get("appointmentDate"));
			if (days.size() == 0) {
				throw refuse("请选择日期");
			}
			String city = empty(params.get("cityID")) ? text(team, "cityID") : params.get("cityID");
			double price = number(team, "weekend".equals(params.get("time")) ? "weekendPrice" : "weekdayPrice") * students;
			JsonObject order = newOrder("team", uid, price - useCoupon(uid, params.get("couponID"), "1"), params);
			order.addProperty("teamID", text(team, "id"));
			order.addProperty("num", students);
			order.addProperty("contact", contact);
			order.addProperty("phone", phone);
			order.addProperty("cityID", city);
			order.add("dates", days);
			return json("id", text(order, "id"), "orderID", text(order, "id"), "courseName", text(team, "name"), "cityID", city,
					"coachNum", text(team, "coachNum"), "studentNum", String.valueOf(students), "appointmentDate", days,
					"money", order.get("money").getAsDouble(), "contact", contact, "phone", phone, "status", status(order));
		}
		// ---- votes
		case "voteList": {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject activity : all("activities")) {
				if (match(params.get("status"), String.valueOf(activityStatus(activity)))) {
					out.add(activity(activity, uid));
				}
			}
			return json("list", page(out, params, 30));
		}
		case "voteDetail": {
			JsonObject activity = activity(req("activities", params.get("voteID"), "活动不存在"), uid);
			JsonArray plans = new JsonArray();
			boolean voted = false;
			for (JsonElement e : activity.getAsJsonArray("voteObject")) {
				JsonObject voteObject = e.getAsJsonObject();
				voted |= voteObject.get("flag").getAsInt() == 1;
				JsonArray images = new JsonArray();
				images.add(text(voteObject, "pic"));
				plans.add(json("id", toInt(text(voteObject, "id"), 0), "voteID", toInt(text(activity, "id"), 0), "userID", "", "name", text(voteObject, "name"),
						"itemID", text(voteObject, "objID"), "detail", text(voteObject, "objType"), "actVoteCount", voteObject.get("votes").getAsInt(),
						"voteCount", voteObject.get("votes").getAsInt(), "pic", text(voteObject, "pic"), "images", images));
			}
			long begin = millis(text(activity, "startTime"), 0);
			long end = millis(text(activity, "endTime"), 1) - 1;
			activity.add("data", json("id", toInt(text(activity, "id"), 0), "name", text(activity, "name"), "place", text(activity, "place"), "address", text(activity, "address"),
					"webSite", text(activity, "webSite"), "operator", text(activity, "operator"), "phone", text(activity, "phone"), "hasVote", voted ? 1 : 0,
					"beginTime", begin, "endTime", end, "voteBgn", begin, "voteEnd", end, "detail", text(activity, "intro"), "plans", plans));
			return activity;
		}
		case "vote": {
			JsonObject activity = req("activities", params.get("voteID"), "活动不存在");
			user(uid);
			if (activityStatus(activity) != 1) {
				throw refuse("活动不在投票期");
			}
			JsonObject voteObject = null;
			for (JsonElement e : activity.getAsJsonArray("voteObject")) {
				if (text(e.getAsJsonObject(), "id").equals(params.get("objectID"))) {
					voteObject = e.getAsJsonObject();
				}
			}
			if (voteObject == null) {
				throw refuse("投票对象不存在");
			}
			for (JsonObject vote : all("votes")) {
				if (text(vote, "objectID").equals(text(voteObject, "id")) && text(vote, "userID").equals(uid)) {
					throw refuse("你已经投过票了");
				}
			}
			list("votes").add(json("activityID", text(activity, "id"), "objectID", text(voteObject, "id"), "userID", uid));
			return json("result", 1, "voteObject", activity(activity, uid).get("voteObject"));
		}
		case "voteCommentList":
			return json("list", page(comments("vote:" + params.get("voteID")), params, 30));
		case "commentVote":
			return comment("vote:" + text(req("activities", params.get("voteID"), "活动不存在"), "id"), uid, params, null);
		// ---- news
		case "newsList": {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject news : all("news")) {
				if (match(params.get("typeID"), text(news, "typeID"))) {
					JsonObject withoutContent = news.deepCopy();
					withoutContent.remove("content");
					out.add(withoutContent);
				}
			}
			return json("list", page(out, params, 30));
		}
		case "newsDetail": {
			JsonObject news = req("news", params.get("id"), "资讯不存在");
			return json("title", text(news, "title"), "content", text(news, "content"), "pubtime", text(news, "pubtime"), "mediaUrls", news.get("mediaUrls"));
		}
		// ---- coupons
		case "couponList": {
			user(uid);
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject coupon : all("coupons")) {
				if (!expired(coupon)) {
					out.add(claim(uid, text(coupon, "id")) != null ? coupon(coupon, "1", "已领取") : coupon(coupon, "0", "领取"));
				}
			}
			return json("list", page(out, params, 30));
		}
		case "myCouponList": {
			user(uid);
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject claim : all("claims")) {
				if (text(claim, "userID").equals(uid)) {
					JsonObject coupon = find("coupons", "id", text(claim, "couponID"));
					out.add(0, claim.get("used").getAsBoolean() ? coupon(coupon, "3", "已使用") : expired(coupon) ? coupon(coupon, "2", "已过期") : coupon(coupon, "1", "未使用"));
				}
			}
			return json("list", page(out, params, 30));
		}
		case "applyCoupon": {
			user(uid);
			JsonObject coupon = req("coupons", params.get("couponID"), "优惠券不存在");
			if (expired(coupon)) {
				throw refuse("优惠券已过期");
			}
			if (claim(uid, text(coupon, "id")) != null) {
				throw refuse("已经领取过了");
			}
			list("claims").add(json("userID", uid, "couponID", text(coupon, "id"), "used", false));
			return ok();
		}
		case "usableCoupon": {
			user(uid);
			JsonArray out = new JsonArray();
			for (JsonObject claim : all("claims")) {
				JsonObject coupon = find("coupons", "id", text(claim, "couponID"));
				if (text(claim, "userID").equals(uid) && usable(claim, coupon, params.get("goodsType"))) {
					out.add(coupon(coupon, "1", "未使用"));
				}
			}
			return "2".equals(params.get("goodsType")) ? json("success", true, "result", out) : out;
		}
		// ---- orders and payment
		case "myOrderList": {
			user(uid);
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject order : ordersOf(uid, false)) {
				String type = text(order, "kind").equals("team") ? "1" : text(order, "kind").equals("ticket") ? "2" : "3";
				List<JsonObject> pics = pics(order);
				out.add(json("orderID", text(order, "id"), "name", orderName(order), "num", text(order, "num"), "money", money(order), "orderType", type,
						"status", status(order), "cTime", order.get("time").getAsLong(), "paid", paid(order) ? 1 : 0, "state", order.get("status").getAsInt(),
						"total", order.get("money").getAsDouble(), "mediaUrl", pics.isEmpty() ? "" : text(pics.get(0), "url"), "couponJS", ""));
			}
			JsonArray rows = page(out, params, 30);
			return json("total", out.size(), "count", out.size(), "list", rows, "data", rows);
		}
		case "orderDetail":
			return orderDetail(order(params.get("orderID")));
		case "payStr": {
			JsonObject order = order(params.get("orderID"));
			if (!empty(uid) && !uid.equals(text(order, "userID"))) {
				throw refuse("订单不存在");
			}
			if (paid(order)) {
				throw refuse("订单已支付");
			}
			JsonObject claim = claim(text(order, "userID"), text(order, "couponID"));
			if (claim != null && claim.get("used").getAsBoolean()) {
				throw refuse("优惠券已被使用");
			}
			return payKeys(order, params.get("payType"));
		}
		// Any existing order id given as tradeNo marks that order paid. No pay service, signature
		// or amount is involved, and a repeat call on a paid order changes nothing.
		case "payNotify": {
			JsonObject order = order(params.get("tradeNo"));
			if (!paid(order)) {
				order.addProperty("status", 1);
				JsonObject claim = claim(text(order, "userID"), text(order, "couponID"));
				if (claim != null) {
					claim.addProperty("used", true);
				}
				if (text(order, "kind").equals("ticket")) {
					// The ticket code comes from the hash of the order id, not from any ticket
					// system. The mask keeps it below 2^26 = 67108864, so %08d always yields
					// exactly eight digits.
					order.addProperty("code", String.format("%08d", (text(order, "id") + "ticket").hashCode() & 0x3ffffff));
					order.addProperty("paidDate", today());
				}
				message(text(order, "userID"), "订单" + text(order, "id") + "（" + orderName(order) + "）已支付 ¥" + money(order));
			}
			return ok();
		}
		// ---- coach shares
		case "pubShare": {
			JsonObject coach = coachOf(uid);
			JsonArray media = new JsonArray();
			for (byte[] file : files) {
				media.add(json("url", store(file), "cover", ""));
			}
			if (media.size() == 0 && empty(params.get("content"))) {
				throw refuse("分享内容不能为空");
			}
			list("shares").add(json("id", nextId("shares"), "coachID", coach.get("id"), "content", trim(params.get("content")),
					"mediaType", "image", "mediaUrls", media, "time", now()));
			return ok();
		}
		case "shareCommentList":
			return json("list", array(comments("share:" + text(req("shares", params.get("id"), "分享不存在"), "id"))));
		case "commentShare":
			return comment("share:" + text(req("shares", params.get("shareID"), "分享不存在"), "id"), uid, params, null);
		default:
			throw refuse("未知操作");
		}
	}

	// ---- answers built from state

	private JsonArray home() {
		JsonArray out = new JsonArray();
		for (JsonObject row : all("home")) {
			JsonObject data;
			String channel = text(row, "channel");
			if (row.get("type").getAsInt() == 2) {
				data = json("id", 0, "name", text(row, "name"), "pic", text(row, "pic"), "condition", row.get("condition").toString());
			} else if (channel.equals("ticket")) {
				JsonObject ticket = ticket(find("tickets", "id", text(row, "id")));
				data = json("name", text(ticket.getAsJsonObject("site"), "name") + " " + text(ticket, "type"), "pic", firstPic(ticket.getAsJsonObject("site").get("mediaUrls")),
						"currentPrice", text(ticket, "currentPrice"), "originalPrice", text(ticket, "originalPrice"));
			} else if (channel.equals("equipment")) {
				JsonObject equipment = find("equipment", "id", text(row, "id"));
				data = json("name", text(equipment, "name"), "pic", firstPic(equipment.get("pics")), "currentPrice", text(equipment, "currentPrice"), "originalPrice", text(equipment, "originalPrice"));
			} else if (channel.equals("coach")) {
				JsonObject coach = coach(find("coaches", "id", text(row, "id")));
				data = json("name", text(coach, "name"), "pic", text(coach, "headImg"), "currentPrice", text(coach, "priceHour"));
			} else if (channel.equals("news")) {
				JsonObject news = find("news", "id", text(row, "id"));
				data = json("name", text(news, "title"), "pic", firstPic(news.get("mediaUrls")));
			} else if (channel.equals("vote")) {
				JsonObject activity = find("activities", "id", text(row, "id"));
				data = json("name", text(activity, "name"), "pic", text(activity.getAsJsonArray("voteObject").get(0).getAsJsonObject(), "pic"));
			} else {
				JsonObject team = find("teams", "id", text(row, "id"));
				data = json("name", text(team, "name"), "pic", firstPic(team.get("pics")), "currentPrice", text(team, "weekdayPrice"));
			}
			data.addProperty("id", toInt(text(row, "id"), 0));
			out.add(json("channel", channel, "type", row.get("type").getAsInt(), "data", data));
		}
		return out;
	}

	private JsonObject account(JsonObject account) {
		JsonObject out = account.deepCopy();
		out.remove("password");
		String id = text(account, "id");
		int courses = 0;
		int others = 0;
		JsonArray todays = new JsonArray();
		for (JsonObject order : all("orders")) {
			if (!text(order, "userID").equals(id)) {
				continue;
			}
			if (!text(order, "kind").equals("course")) {
				others++;
				continue;
			}
			courses++;
			if (paid(order) && order.getAsJsonArray("dates").contains(new JsonPrimitive(today()))) {
				JsonObject like = courseComment(order);
				int status = !order.getAsJsonArray("signed").contains(new JsonPrimitive(today())) ? 1 : like == null ? 2 : 3;
				todays.add(json("name", text(find("courses", "id", text(order, "courseID")), "name"), "status", status,
						"likeIt", like == null ? 0 : toInt(text(like, "likeIt"), 0), "orderID", text(order, "id"), "coachID", text(order, "coachID")));
			}
		}
		int couponNum = 0;
		for (JsonObject claim : all("claims")) {
			if (text(claim, "userID").equals(id) && usable(claim, find("coupons", "id", text(claim, "couponID")), "0")) {
				couponNum++;
			}
		}
		int unread = 0;
		for (JsonObject message : all("messages")) {
			if (text(message, "userID").equals(id) && !message.get("read").getAsBoolean()) {
				unread++;
			}
		}
		out.addProperty("courseNum", courses);
		out.addProperty("orderNum", others);
		out.addProperty("couponNum", couponNum);
		out.addProperty("newMessageNum", unread);
		out.add("todayCourse", todays);
		JsonObject coach = find("coaches", "userID", id);
		if (coach != null) {
			int booked = 0;
			for (JsonObject order : all("orders")) {
				if (text(order, "kind").equals("course") && text(order, "coachID").equals(text(coach, "id")) && paid(order)) {
					booked++;
				}
			}
			JsonObject coachAnswer = coach(coach);
			int shares = 0;
			for (JsonObject share : all("shares")) {
				shares += text(share, "coachID").equals(text(coach, "id")) ? 1 : 0;
			}
			out.add("coachData", json("apointmentNum", String.valueOf(booked), "shareNum", String.valueOf(shares),
					"goodComment", text(coachAnswer, "goodComment"), "totalComment", text(coachAnswer, "totalComment")));
		}
		return out;
	}

	private JsonObject coach(JsonObject coach) {
		JsonObject out = coach.deepCopy();
		JsonObject account = find("accounts", "id", text(coach, "userID"));
		out.addProperty("nickName", text(account, "nickName"));
		out.addProperty("headImg", text(account, "headImg"));
		out.add("site", site(text(coach, "siteID")));
		int good = 0;
		List<JsonObject> rated = courseComments(text(coach, "id"));
		for (JsonObject rating : rated) {
			good += rating.get("likeIt").getAsInt();
		}
		out.addProperty("goodComment", String.valueOf(good));
		out.addProperty("totalComment", String.valueOf(rated.size()));
		out.addProperty("coachComment", String.valueOf(comments("coach:" + text(coach, "id")).size()));
		for (JsonObject share : newest(all("shares"))) {
			if (text(share, "coachID").equals(text(coach, "id"))) {
				out.add("share", json("mediaType", text(share, "mediaType"), "mediaUrls", share.get("mediaUrls")));
				break;
			}
		}
		return out;
	}

	private JsonObject course(JsonObject course) {
		JsonObject out = course.deepCopy();
		out.add("site", site(text(course, "siteID")));
		return out;
	}

	private JsonObject ticket(JsonObject ticket) {
		JsonObject out = ticket.deepCopy();
		out.add("site", site(text(ticket, "siteID")));
		out.addProperty("totalComment", String.valueOf(comments("ticket:" + text(ticket, "id")).size()));
		return out;
	}

	private JsonObject equipment(JsonObject equipment) {
		JsonObject out = equipment.deepCopy();
		out.addProperty("brand", baseName("brand", text(equipment, "brandID")));
		out.addProperty("typeName", text(find("equipmentTypes", "id", text(equipment, "typeID")), "name"));
		out.addProperty("totalComment", String.valueOf(comments("equipment:" + text(equipment, "id")).size()));
		return out;
	}

	private JsonObject team(JsonObject team) {
		JsonObject out = team.deepCopy();
		out.addProperty("totalComment", String.valueOf(comments("team:" + text(team, "id")).size()));
		return out;
	}

	private JsonObject activity(JsonObject activity, String uid) {
		JsonObject out = activity.deepCopy();
		out.addProperty("status", activityStatus(activity));
		out.addProperty("totalComment", comments("vote:" + text(activity, "id")).size());
		for (JsonElement e : out.getAsJsonArray("voteObject")) {
			JsonObject voteObject = e.getAsJsonObject();
			int votes = voteObject.get("votes").getAsInt();
			int flag = 0;
			for (JsonObject vote : all("votes")) {
				if (text(vote, "objectID").equals(text(voteObject, "id"))) {
					votes++;
					flag |= text(vote, "userID").equals(uid) ? 1 : 0;
				}
			}
			voteObject.addProperty("votes", votes);
			voteObject.addProperty("flag", flag);
		}
		return out;
	}

	private JsonObject coupon(JsonObject coupon, String code, String text) {
		JsonObject out = coupon.deepCopy();
		out.add("status", json("code", code, "text", text));
		return out;
	}

	private JsonObject orderDetail(JsonObject order) {
		String kind = text(order, "kind");
		if (kind.equals("course")) {
			JsonObject course = find("courses", "id", text(order, "courseID"));
			JsonObject coach = coach(find("coaches", "id", text(order, "coachID")));
			JsonObject site = site(text(order, "siteID"));
			JsonArray days = new JsonArray();
			for (JsonElement day : order.getAsJsonArray("dates")) {
				String state = order.getAsJsonArray("signed").contains(day) ? "2" : paid(order) && day.getAsString().equals(today()) ? "1" : "3";
				days.add(json("appointmentDate", day.getAsString(), "status", state));
			}
			JsonObject out = json("order", json("orderID", text(order, "id"), "money", money(order), "hours", text(course, "hours"), "days", text(course, "days"),
					"coachHeadImg", text(coach, "headImg"), "coachName", text(coach, "name"), "status", status(order), "courseID", text(course, "id"),
					"canComment", canComment(order)), "site", json("name", text(site, "name"), "lng", text(site, "lng"), "lat", text(site, "lat")),
					"appointment", days);
			JsonObject like = courseComment(order);
			if (like != null) {
				out.add("comment", json("comment", text(like, "comment"), "likeIt", like.get("likeIt").getAsInt()));
			}
			return out;
		}
		if (kind.equals("ticket")) {
			JsonObject site = site(text(find("tickets", "id", text(order, "ticketID")), "siteID"));
			JsonObject out = json("order", json("siteName", orderName(order), "orderID", text(order, "id"), "num", text(order, "num"), "money", money(order),
					"status", status(order), "mediaUrls", site.get("mediaUrls"), "mediaType", "image"));
			if (paid(order)) {
				out.add("ticketCode", json("code", text(order, "code"), "num", text(order, "num"), "useNum", "0", "useTime", text(order, "paidDate")));
			}
			return out;
		}
		if (kind.equals("equipment")) {
			JsonObject equipment = find("equipment", "id", text(order, "equipmentID"));
			JsonArray info = new JsonArray();
			if (equipment.has("attrs")) {
				for (JsonElement sku : equipment.getAsJsonObject("attrs").getAsJsonArray("sku")) {
					if (text(sku.getAsJsonObject(), "skuID").equals(text(order, "skuID"))) {
						for (JsonElement attr : equipment.getAsJsonObject("attrs").getAsJsonArray("attr")) {
							for (JsonElement value : attr.getAsJsonObject().getAsJsonArray("attrList")) {
								if (sku.getAsJsonObject().getAsJsonArray("keys").contains(value.getAsJsonObject().get("value"))) {
									info.add(json("attrName", text(attr.getAsJsonObject(), "attrName"), "attrValue", text(value.getAsJsonObject(), "name")));
								}
							}
						}
					}
				}
			}
			return json("order", json("equipmentName", text(equipment, "name"), "orderID", text(order, "id"), "money", money(order), "num", text(order, "num"),
					"status", status(order), "attrInfo", info, "equipmentPics", equipment.get("pics")),
					"deliver", json("name", text(order, "name"), "address", text(order, "address"), "phone", text(order, "phone")));
		}
		StringBuilder days = new StringBuilder();
		for (JsonElement day : order.getAsJsonArray("dates")) {
			days.append(days.length() > 0 ? "," : "").append(day.getAsString());
		}
		JsonObject team = find("teams", "id", text(order, "teamID"));
		return json("orderID", text(order, "id"), "money", money(order), "status", status(order), "courseName", text(team, "name"), "cityID", text(order, "cityID"),
				"coachNum", text(team, "coachNum"), "studentNum", text(order, "num"), "contact", text(order, "contact"), "phone", text(order, "phone"),
				"appointmentDate", days.toString());
	}

	private JsonObject payKeys(JsonObject order, String payType) {
		if ("tenpay".equals(payType)) {
			// partnerid and sign are fixed strings and prepayid is just the order id. WXApiStandIn
			// sends that id back to payNotify as tradeNo, so no WeChat prepay order exists
			// anywhere.
			return json("partnerid", "stand-in", "prepayid", text(order, "id"), "noncestr", Long.toHexString(random.nextLong()),
					"timestamp", String.valueOf(System.currentTimeMillis() / 1000), "packageValue", "Sign=WXPay", "sign", "stand-in-sign");
		}
		// signData and sign are fixed text, not signed with any key; out_trade_no carries the
		// order id.
		return json("signData", "partner=\"stand-in\"&out_trade_no=\"" + text(order, "id") + "\"&subject=\"" + orderName(order)
				+ "\"&total_fee=\"" + money(order) + "\"", "sign", "stand-in-sign", "signType", "RSA");
	}

	// ---- state helpers

	private JsonObject comment(String target, String uid, Map<String, String> params, Integer likeIt) {
		user(uid);
		String text = params.get("comment");
		if (empty(text) || text.trim().isEmpty()) {
			throw refuse("评论内容不能为空");
		}
		JsonObject comment = json("target", target, "userID", uid, "comment", text.trim(), "time", now());
		if (likeIt != null) {
			comment.addProperty("likeIt", likeIt);
		}
		list("comments").add(comment);
		return json("result", 1, "user", userOf(uid));
	}

	/** Comments on a target, newest first, as the app reads them. */
	private List<JsonObject> comments(String target) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject comment : newest(all("comments"))) {
			if (text(comment, "target").equals(target)) {
				out.add(json("comment", text(comment, "comment"), "user", userOf(text(comment, "userID"))));
			}
		}
		return out;
	}

	/** The course comments of a coach's orders, newest first, with the course name and likeIt. */
	private List<JsonObject> courseComments(String coachId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject comment : newest(all("comments"))) {
			if (text(comment, "target").startsWith("course:")) {
				JsonObject order = find("orders", "id", text(comment, "target").substring(7));
				if (order != null && text(order, "coachID").equals(coachId)) {
					out.add(json("comment", text(comment, "comment"), "user", userOf(text(comment, "userID")),
							"course", json("name", text(find("courses", "id", text(order, "courseID")), "name")), "likeIt", toInt(text(comment, "likeIt"), 0)));
				}
			}
		}
		return out;
	}

	private JsonObject courseComment(JsonObject order) {
		return find("comments", "target", "course:" + text(order, "id"));
	}

	private int canComment(JsonObject order) {
		return paid(order) && order.getAsJsonArray("signed").size() > 0 && courseComment(order) == null ? 1 : 0;
	}

	/** myCourseList status: 1 booked (unpaid), 2 to sign in, 3 to review, 4 reviewed. */
	private int courseStatus(JsonObject order) {
		return !paid(order) ? 1 : courseComment(order) != null ? 4 : order.getAsJsonArray("signed").size() > 0 ? 3 : 2;
	}

	private void signToday(JsonObject order) {
		JsonPrimitive day = new JsonPrimitive(today());
		if (!text(order, "kind").equals("course") || !paid(order) || !order.getAsJsonArray("dates").contains(day)) {
			throw refuse("今天没有可签到的课程");
		}
		if (order.getAsJsonArray("signed").contains(day)) {
			throw refuse("今天已经签到过了");
		}
		order.getAsJsonArray("signed").add(day);
	}

	private TreeSet<String> occupied(String coachId) {
		TreeSet<String> out = new TreeSet<String>();
		for (JsonObject order : all("orders")) {
			if (text(order, "kind").equals("course") && text(order, "coachID").equals(coachId)) {
				for (JsonElement day : order.getAsJsonArray("dates")) {
					out.add(day.getAsString());
				}
			}
		}
		return out;
	}

	private JsonObject newOrder(String kind, String uid, double money, Map<String, String> params) {
		JsonObject order = json("id", nextId("orders"), "kind", kind, "userID", uid, "status", 0, "money", Math.max(0, money),
				"num", 1, "couponID", trim(params.get("couponID")), "payType", trim(params.get("payType")), "time", now());
		list("orders").add(order);
		return order;
	}

	private List<JsonObject> ordersOf(String uid, boolean courses) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject order : newest(all("orders"))) {
			if (text(order, "userID").equals(uid) && text(order, "kind").equals("course") == courses) {
				out.add(order);
			}
		}
		return out;
	}

	private JsonObject order(String id) {
		return req("orders", id, "订单不存在");
	}

	private String orderName(JsonObject order) {
		switch (text(order, "kind")) {
		case "ticket":
			JsonObject ticket = find("tickets", "id", text(order, "ticketID"));
			return text(site(text(ticket, "siteID")), "name") + " " + text(ticket, "type");
		case "equipment":
			return text(find("equipment", "id", text(order, "equipmentID")), "name");
		case "team":
			return text(find("teams", "id", text(order, "teamID")), "name");
		default:
			return text(find("courses", "id", text(order, "courseID")), "name");
		}
	}

	private List<JsonObject> pics(JsonObject order) {
		JsonElement pics = text(order, "kind").equals("ticket") ? site(text(find("tickets", "id", text(order, "ticketID")), "siteID")).get("mediaUrls")
				: text(order, "kind").equals("equipment") ? find("equipment", "id", text(order, "equipmentID")).get("pics")
				: find("teams", "id", text(order, "teamID")).get("pics");
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : pics.getAsJsonArray()) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	private JsonObject status(JsonObject order) {
		return paid(order) ? json("code", "1", "text", text(order, "kind").equals("equipment") ? "待发货" : "已付款") : json("code", "0", "text", "待付款");
	}

	private static boolean paid(JsonObject order) {
		return order.get("status").getAsInt() > 0;
	}

	private static String money(JsonObject order) {
		double amount = order.get("money").getAsDouble();
		return amount == Math.rint(amount) ? String.valueOf((long) amount) : String.format("%.2f", amount);
	}

	private JsonObject claim(String uid, String couponId) {
		for (JsonObject claim : all("claims")) {
			if (text(claim, "userID").equals(uid) && text(claim, "couponID").equals(couponId)) {
				return claim;
			}
		}
		return null;
	}

	private boolean usable(JsonObject claim, JsonObject coupon, String goodsType) {
		return !claim.get("used").getAsBoolean() && !expired(coupon) && text(coupon, "validStartTime").compareTo(today()) <= 0
				&& (text(coupon, "goodsType").equals("0") || "0".equals(goodsType) || text(coupon, "goodsType").equals(goodsType));
	}

	/** The discount of the user's coupon (0 without one); payNotify marks it used. */
	private double useCoupon(String uid, String couponId, String goodsType) {
		if (empty(couponId)) {
			return 0;
		}
		JsonObject claim = claim(uid, couponId);
		JsonObject coupon = find("coupons", "id", couponId);
		if (claim == null || coupon == null || !usable(claim, coupon, goodsType)) {
			throw refuse("优惠券不可用");
		}
		return number(coupon, "discountAmount");
	}

	private boolean expired(JsonObject coupon) {
		return text(coupon, "validEndTime").compareTo(today()) < 0;
	}

	private int activityStatus(JsonObject activity) {
		return today().compareTo(text(activity, "startTime")) < 0 ? 0 : today().compareTo(text(activity, "endTime")) > 0 ? 2 : 1;
	}

	private void message(String uid, String text) {
		list("messages").add(json("userID", uid, "content", text,
				"ctimeFormat", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")), "read", false));
	}

	private String checkCode(Map<String, String> params) {
		String phone = trim(params.get("phone"));
		if (!codes.containsKey(phone) || !codes.get(phone).equals(trim(params.get("code")))) {
			throw refuse("验证码错误");
		}
		return phone;
	}

	private JsonObject user(String id) {
		JsonObject account = find("accounts", "id", id);
		if (account == null) {
			throw refuse("用户不存在，请重新登录");
		}
		return account;
	}

	private JsonObject userOf(String id) {
		JsonObject account = find("accounts", "id", id);
		return json("nickName", text(account, "nickName"), "headImg", text(account, "headImg"));
	}

	private JsonObject coachOf(String uid) {
		user(uid);
		JsonObject coach = find("coaches", "userID", uid);
		if (coach == null) {
			throw refuse("不是教练账号");
		}
		return coach;
	}

	private JsonObject site(String id) {
		JsonObject site = find("sites", "id", id);
		return site == null ? new JsonObject() : site.deepCopy();
	}

	private String baseName(String key, String value) {
		for (JsonElement e : db.getAsJsonObject("basic").getAsJsonArray(key)) {
			if (text(e.getAsJsonObject(), "value").equals(value)) {
				return text(e.getAsJsonObject(), "name");
			}
		}
		return "";
	}

	/** Stores an uploaded file and returns the URL it is served at. */
	private String store(byte[] data) {
		// Only the first byte picks the extension: 0x89, with which every PNG file starts, gives
		// .png, and anything else, an empty file included, gives .jpg. Paths count up from
		// /upload/1.
		String path = "/upload/" + (uploads.size() + 1) + (data.length > 0 && data[0] == (byte) 0x89 ? ".png" : ".jpg");
		uploads.put(path, data);
		return HOST + path;
	}

	/** An uploaded file, or the uploaded avatar of the account with that IM name (/avatar/NAME); else null. */
	byte[] file(String path) {
		if (path.startsWith("/avatar/")) {
			JsonObject account = find("accounts", "imid", path.substring(8));
			String head = text(account, "headImg");
			path = head.startsWith(HOST) ? head.substring(HOST.length()) : path;
		}
		return uploads.get(path);
	}

	private JsonArray list(String name) {
		return db.getAsJsonArray(name);
	}

	private List<JsonObject> all(String name) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : list(name)) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	private static List<JsonObject> newest(List<JsonObject> items) {
		List<JsonObject> out = new ArrayList<JsonObject>(items);
		Collections.reverse(out);
		out.sort((first, second) -> Long.compare(second.get("time").getAsLong(), first.get("time").getAsLong()));
		return out;
	}

	private JsonObject find(String name, String key, String value) {
		for (JsonElement e : list(name)) {
			if (text(e.getAsJsonObject(), key).equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject req(String name, String id, String refusal) {
		JsonObject row = empty(id) ? null : find(name, "id", id.trim());
		if (row == null) {
			throw refuse(refusal);
		}
		return row;
	}

	private String nextId(String name) {
		long max = 0;
		for (JsonObject row : all(name)) {
			max = Math.max(max, toInt(text(row, "id"), 0));
		}
		return String.valueOf(max + 1);
	}

	private long now() {
		clock = Math.max(clock + 1, System.currentTimeMillis());
		return clock;
	}

	private static String today() {
		return LocalDate.now().toString();
	}

	private static long millis(String date, int plusDays) {
		return LocalDate.parse(date).plusDays(plusDays).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	private static JsonArray array(List<JsonObject> items) {
		JsonArray out = new JsonArray();
		for (JsonObject item : items) {
			out.add(item);
		}
		return out;
	}

	private static JsonArray page(List<JsonObject> items, Map<String, String> params, int size) {
		int count = Math.max(1, toInt(params.get("count"), size));
		int page = Math.max(1, toInt(params.get("page"), 1));
		JsonArray out = new JsonArray();
		for (int i = (page - 1) * count; i < Math.min(items.size(), page * count); i++) {
			out.add(items.get(i));
		}
		return out;
	}

	private static JsonArray dateList(String joined) {
		JsonArray out = new JsonArray();
		for (String date : trim(joined).split(",")) {
			if (date.trim().matches("\\d{4}-\\d{2}-\\d{2}") && !out.contains(new JsonPrimitive(date.trim()))) {
				out.add(date.trim());
			}
		}
		return out;
	}

	private static String firstPic(JsonElement pics) {
		return pics == null || pics.getAsJsonArray().size() == 0 ? "" : text(pics.getAsJsonArray().get(0).getAsJsonObject(), "url");
	}

	private static int count(String value) {
		int parsed = toInt(value == null ? null : value.trim(), 0);
		if (parsed < 1) {
			throw refuse("数量不正确");
		}
		return parsed;
	}

	/** No filter when the param is missing, empty, "null", "0" or "-1". */
	private static boolean match(String wanted, String value) {
		return empty(wanted) || wanted.matches("null|0|-1") || wanted.equals(value);
	}

	private static void set(JsonObject target, String key, String value) {
		if (!empty(value) && !value.equals("null")) {
			target.addProperty(key, value.trim());
		}
	}

	private static String need(Map<String, String> params, String key, String refusal) {
		if (trim(params.get(key)).isEmpty()) {
			throw refuse(refusal);
		}
		return trim(params.get(key));
	}

	private static IllegalStateException refuse(String message) {
		return new IllegalStateException(message);
	}

	private static JsonObject ok() {
		return json("result", 1);
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static String trim(String s) {
		return s == null ? "" : s.trim();
	}

	private static int toInt(String s, int fallback) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	static String text(JsonObject object, String key) {
		JsonElement value = object == null ? null : object.get(key);
		return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
	}

	private static double number(JsonObject object, String key) {
		try {
			return Double.parseDouble(text(object, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static JsonObject json(Object... keysAndValues) {
		JsonObject object = new JsonObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			Object value = keysAndValues[i + 1];
			if (value instanceof JsonElement) {
				object.add((String) keysAndValues[i], (JsonElement) value);
			} else if (value instanceof Number) {
				object.addProperty((String) keysAndValues[i], (Number) value);
			} else if (value instanceof Boolean) {
				object.addProperty((String) keysAndValues[i], (Boolean) value);
			} else if (value != null) {
				object.addProperty((String) keysAndValues[i], value.toString());
			}
		}
		return object;
	}
}
