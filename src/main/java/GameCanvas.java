public class GameCanvas extends javax.microedition.lcdui.Canvas {
    protected void paint(javax.microedition.lcdui.Graphics g) {
    }
}
