/*
 * Converts menu items into DmSaleDetail order lines. getFromDmFoodItem copies a catalog DmItemFood
 * with its pricing, tax, kitchen and membership fields. getFromO2o copies the smaller set of
 * fields that a DmHvItem carries, plus package, note and discount. Both methods treat a non-zero
 * isEatWith as a side item, and both set rowState to 1 on the new line.
 */
package com.norrevik.restaurant.util;

import com.norrevik.restaurant.model.DmHvItem;
import com.norrevik.restaurant.model.DmItemFood;
import com.norrevik.restaurant.model.DmSaleDetail;

public class ConvertUtil {

    public static DmSaleDetail getFromDmFoodItem(DmItemFood dmItemFood) {
        DmSaleDetail dmSaleDetail = new DmSaleDetail();
        // A main item keeps its name and default quantity. A side item gets three spaces, a plus
        // sign and its name as description, e.g. "   + Rice", and quantity 0.0, so it shows
        // indented under its main item.
        if (dmItemFood.getIsEatWith() == 0) {
            dmSaleDetail.setDescription(dmItemFood.getItemName());
            dmSaleDetail.setQuantity(dmItemFood.getQuantityDefault());
        } else {
            dmSaleDetail.setDescription("   + " + dmItemFood.getItemName());
            dmSaleDetail.setQuantity(0.0);
        }
        dmSaleDetail.setItem_Id(dmItemFood.getItemId());
        dmSaleDetail.setItem_Type_Id(dmItemFood.getItemTypeId());
        dmSaleDetail.setListChemical(dmItemFood.getListChemical());
        dmSaleDetail.setListEatWith(dmItemFood.getListItemEatWith());
        // Sale price and item price both start at the catalog item price. Price_Org comes
        // separately from getPriceOrg, so the two can differ.
        dmSaleDetail.setPrice_Sale(dmItemFood.getItemPrice());
        dmSaleDetail.setItemPrice(dmItemFood.getItemPrice());
        dmSaleDetail.setItem_Class_Id(dmItemFood.getItemClassId());
        dmSaleDetail.setIs_Eat_With(dmItemFood.getIsEatWith());
        dmSaleDetail.setIs_Service(dmItemFood.getIsService());
        dmSaleDetail.setRowState(1);
        dmSaleDetail.setIs_Print_Label(dmItemFood.getIsPrintLabel());
        dmSaleDetail.setTime_Cooking(dmItemFood.getTimeCooking());
        dmSaleDetail.setUnit_Id(dmItemFood.getUnitId());
        dmSaleDetail.setTax(dmItemFood.getItemTax());
        dmSaleDetail.setItemName(dmItemFood.getItemName());
        dmSaleDetail.setPriceChange(dmItemFood.getPriceChange());
        dmSaleDetail.setIsAllowDiscount(dmItemFood.getIsAllowDiscount());
        dmSaleDetail.setPrice_Org(dmItemFood.getPriceOrg());
        dmSaleDetail.setItemIdMapping(dmItemFood.getItemIdMapping());
        dmSaleDetail.setCost_Price(dmItemFood.getCostPrice());
        dmSaleDetail.setIs_Kit(dmItemFood.getIsKit());

        // Membership, source and staff fields are copied as they are, so the order line keeps who
        // added the item and from where.
        dmSaleDetail.setCreatedAt(dmItemFood.getCreatedAt());
        dmSaleDetail.setMembershipId(dmItemFood.getMembershipId());
        dmSaleDetail.setMembershipName(dmItemFood.getMembershipName());
        dmSaleDetail.setMembershipAvatar(dmItemFood.getMembershipAvatar());
        dmSaleDetail.setSource(dmItemFood.getSource());
        dmSaleDetail.setStaffId(dmItemFood.getStaffId());
        dmSaleDetail.setStaffName(dmItemFood.getStaffName());

        // Time-based pricing data and the exclusion list travel with the line, so later price
        // calculations can read them from the DmSaleDetail alone.
        dmSaleDetail.setDmDefinePrice(dmItemFood.getDmDefinePrice());
        dmSaleDetail.setDmPriceTimeFrame2(dmItemFood.getDmPriceTimeFrame2());
        dmSaleDetail.setPriceByTime(dmItemFood.getPriceByTime());
        dmSaleDetail.setEmptyFood(dmItemFood.getEmptyFood());
        dmSaleDetail.setGetItemImage(dmItemFood.getItemImage());
        dmSaleDetail.setItem_id_exclude(dmItemFood.getItem_id_exclude());

        return dmSaleDetail;
    }

    /**
     * Builds an order line from a DmHvItem. It sets no tax, unit, chemical or eat-with lists, but
     * it does set package, note and discount, which the catalog conversion leaves unset.
     */
    public static DmSaleDetail getFromO2o(DmHvItem selectedItem) {
        DmSaleDetail dmSaleDetail = new DmSaleDetail();
        if (selectedItem.getIsEatWith() == 0) {
            dmSaleDetail.setDescription(selectedItem.getItemName());
            // Unlike the catalog conversion, a main item here uses the quantity stored on the
            // DmHvItem itself.
            dmSaleDetail.setQuantity(selectedItem.getQuantity());
        } else {
            dmSaleDetail.setDescription("   + " + selectedItem.getItemName());
            dmSaleDetail.setQuantity(0.0);
        }
        dmSaleDetail.setItem_Id(selectedItem.getItemId());
        dmSaleDetail.setItem_Type_Id(selectedItem.getItemTypeId());
        // Only the integer part of the price is kept, e.g. 12.9 becomes 12. That truncated value
        // is used for the sale, item and original price alike.
        dmSaleDetail.setPrice_Sale(selectedItem.getPrice().intValue());
        dmSaleDetail.setItemPrice(selectedItem.getPrice().intValue());
        dmSaleDetail.setIs_Eat_With(selectedItem.getIsEatWith());
        dmSaleDetail.setRowState(1);
        dmSaleDetail.setItemName(selectedItem.getItemName());
        dmSaleDetail.setPrice_Org(selectedItem.getPrice().intValue());

        dmSaleDetail.setCreatedAt(selectedItem.getCreatedAt());
        dmSaleDetail.setMembershipId(selectedItem.getMembershipId());
        dmSaleDetail.setMembershipName(selectedItem.getMembershipName());
        dmSaleDetail.setMembershipAvatar(selectedItem.getMembershipAvatar());
        dmSaleDetail.setSource(selectedItem.getSource());
        dmSaleDetail.setStaffId(selectedItem.getStaffId());
        dmSaleDetail.setPackage_Id(selectedItem.getPackageId());
        dmSaleDetail.setNote(selectedItem.getNote());
        dmSaleDetail.setDiscount(selectedItem.getDiscount());
        dmSaleDetail.setStaffName(selectedItem.getStaffName());
        return dmSaleDetail;
    }
}
