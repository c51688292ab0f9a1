package cn.torvozo.msshop.data.bean;

/**
 * 一元购的分类或排序选项, 由 HttpResultParserHelper.parsePurchaseCategoryList 从 msgbody.typeInfo 读出;
 * 全部商品页的排序选项也用它 (id 为排序key).
 */
public class PurchaseSortEnitity {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
