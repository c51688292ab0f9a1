package cn.torvozo.msshop.data.bean;

/**
 * 分类页的一级分类, 由 HttpResultParserHelper.parseNewCategoryList 从 msgbody.typelist 读出.
 * (Only the type so far: the network helpers name it; its fields come with the screens that read them.)
 */
public class CategoryData {
}
