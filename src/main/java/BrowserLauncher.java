public class BrowserLauncher {
}
