package cn.torvozo.msshop.data.bean;

/**
 * 一元购的分类, 由 HttpResultParserHelper.parsePurchaseCategoryList 从 msgbody.typeInfo 读出.
 * (Only the type so far: the network helpers name it; its fields come with the screens that read them.)
 */
public class PurchaseSortEnitity {
}
