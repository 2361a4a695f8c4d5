/*
 * Holds a home ID with its disarm passcode; the constructor sets both, and `isUse` starts at 0
 * until `setIsUse` changes it.
 */
package iSA.Echo;

public class EchoEntity {

    public EchoEntity(String homeID, String disarmPasscode) {
        this.homeID = homeID;
        this.disarmPasscode = disarmPasscode;
    }

    public  String homeID;
    public  String disarmPasscode;
    public  int isUse;
    public int getIsUse() {
        return isUse;
    }

    public void setIsUse(int isUse) {
        this.isUse = isUse;
    }

}
