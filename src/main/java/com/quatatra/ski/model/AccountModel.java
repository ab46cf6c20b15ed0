/*
 * Holds one user's account data: identity strings, an imid, counters for courses, orders, coupons
 * and new messages, a CoachDataModel and a list of TodayCourseModel entries. Every field is read
 * and written through a plain getter and setter. Only getNickName and getHeadImg turn a stored
 * null into an empty string; every other getter returns exactly what was stored, null included.
 */
package com.quatatra.ski.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance also writes coachData and the todayCourse list, so their runtime types
 * must be Serializable or ObjectOutputStream throws NotSerializableException.
 */
public class AccountModel implements Serializable {

	private String id;
	
	/**
	 * 环信ID
	 */
	private String imid;
	/**
	 * 用户昵称
	 */
	private String nickName;
	/**
	 * 用户头像
	 */
	private String headImg;
	/**
	 * 用户类型
	 */
	private String type;
	/**
	 * 手机号
	 */
	private String phone;
	/**
	 * 课程数量
	 */
	private int courseNum;
	/**
	 * 订单数量
	 */
	private int orderNum;
	/**
	 * 优惠券数量
	 */
	private int couponNum;
	/**
	 * 教练数据
	 */
	private CoachDataModel coachData;
	/**
	 * 教练当天课程安排
	 */
	private List<TodayCourseModel> todayCourse;
	private String cityID;
	/**
	 * 消息数量
	 */
	private int newMessageNum;
	/**
	 * 装备水平
	 */
	private String equipmentLevel;
	/**
	 * 运动水平
	 */
	private String sportLevel;
	
	private String qrcode;
	
	/**
	 * 获取用户环信id
	 * @return
	 */
	public String getImid() {
		return imid;
	}

	/**
	 * 设置用户环信id
	 * @param imid
	 */
	public void setImid(String imid) {
		this.imid = imid;
	}

	public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        // A null nickname comes back as an empty string, so callers can display or concatenate it
        // without a null check; setNickName still stores null as given.
        if (nickName == null) {
            return "";
        }
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        // Same null-to-empty rule as getNickName; none of the other String getters in this class
        // has this guard.
        if (headImg == null) {
            return "";
        }
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * The counters are primitive ints, so a count that was never set reads 0 rather than null.
	 */
	public int getCourseNum() {
		return courseNum;
	}

	public void setCourseNum(int courseNum) {
		this.courseNum = courseNum;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public int getCouponNum() {
		return couponNum;
	}

	public void setCouponNum(int couponNum) {
		this.couponNum = couponNum;
	}

	public CoachDataModel getCoachData() {
		return coachData;
	}

	public void setCoachData(CoachDataModel coachData) {
		this.coachData = coachData;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes to it show up in this model.
	 */
	public List<TodayCourseModel> getTodayCourse() {
		return todayCourse;
	}

	public void setTodayCourse(List<TodayCourseModel> todayCourse) {
		this.todayCourse = todayCourse;
	}

	public String getCityID() {
		return cityID;
	}

	public void setCityID(String cityID) {
		this.cityID = cityID;
	}

	public int getNewMessageNum() {
		return newMessageNum;
	}

	public void setNewMessageNum(int newMessageNum) {
		this.newMessageNum = newMessageNum;
	}

	public String getEquipmentLevel() {
		return equipmentLevel;
	}

	public void setEquipmentLevel(String equipmentLevel) {
		this.equipmentLevel = equipmentLevel;
	}

	public String getSportLevel() {
		return sportLevel;
	}

	public void setSportLevel(String sportLevel) {
		this.sportLevel = sportLevel;
	}

	public String getQrcode() {
		return qrcode;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

}
