// Stand-in for the Bmob SDK's cn.bmob.v3.datatype.BmobRelation: the objectIds of the rows a relation column of the
// local backend (stubs/, see cn.bmob.v3.BmobStore) points to. Stored as {"__type":"Relation","className","objects"}.
package cn.bmob.v3.datatype;

import java.util.ArrayList;
import java.util.List;

public class BmobRelation implements java.io.Serializable {

    private List<String> objects = new ArrayList<>();

    public BmobRelation() {
    }

    public List<String> getObjects() {
        return objects;
    }
}
