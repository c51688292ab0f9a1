/*
 * Package-private contract for a password grid: change listener, setting, reading and clearing the
 * password, visibility control, and the input type from PasswordType.
 */
package cn.torvozo.msshop.view.gridpasswordview;

interface PasswordView {
    
    public void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener passwordChangedListener);
    
    public void setPassword(String password);
    
    public void setPasswordVisibility(boolean visible);
    
    public void togglePasswordVisibility();
    
    public void clearPassword();
    
    public String getPassWord();
    
    public void setPasswordType(PasswordType type);
    
}
