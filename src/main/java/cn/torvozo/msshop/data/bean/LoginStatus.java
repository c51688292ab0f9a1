package cn.torvozo.msshop.data.bean;

/**
 * Every field is a String, so codes such as result "0" and ispaypwd "2"/"1" must be compared as
 * text, not numbers.
 */
public class LoginStatus {

    public String result;// 提交结果 0成功 1签名错误
    public String message;// 结果说明
    public String agentid;// 登录用户id
    public String agenttypeid;// 登录用户类型id
    public String req_token; // 防篡改凭证
    public String authorid; // 作者ID 上传文件时需要
    public String au_token; // 防篡改凭证 上传文件时需要
    public String ispaypwd;//是否已经设置支付密码2是1否
    public String login_name;//登录账户姓名
    public String login_pwd;//登录密码
    public ResponseData responseData;//返回的响应消息
    public String relateAgent;//我的上级id
    public String realname;//返回的真实名字
    public String logo;//返回的用户头像
}
