/*
 * A HotBaseBean under another type name; it adds no fields or methods.
 */
package cn.obrodex.dataaccess.bean;

public class CompanyInfoBean extends HotBaseBean {

}
