public class Container extends Component {
}
