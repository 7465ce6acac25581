public class EffectBank {
}
