package cn.torvozo.msshop.data.bean;

/**
 * 首页和一元购的分类项, 由 HttpResultParserHelper.parseCategoryList 从 msgbody.msgparentlist 读出.
 * (Only the type so far: the network helpers name it; its fields come with the screens that read them.)
 */
public class ProductType {
}
