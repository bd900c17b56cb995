/*
 * Static helpers and tables for a pond-and-fish game. The tables hold Polish UI text plus shop and
 * price arrays, and each price array is kept index-parallel to its list of names. The helpers
 * cover ARGB pixel arrays (nearest-neighbour resize, alpha blending, rotated drawing), buttons
 * built from one 22×30 bitmap, byte and string conversion, time formatting, and a record store of
 * photos. The class keeps no instance state. The shared mutable state is the random generator, the
 * lazily built button bitmap cache, and photoTimestamp and photoFlags, which loadPhoto fills as
 * side results. savePhoto and loadPhoto share one record layout, so a change to either must be
 * matched in the other.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Every member is static, so callers use it without an instance.
 */
public final class GameData
{
	//cenniki
	public static final int[] fishTints = 				new int[]{3, 34, 32, 39, 8, 36, 15, 16, 17, 35, 16};
	/**
	 * Each entry is a {name, description} pair, and foodPrices[k] is the price of entry k. The two
	 * arrays hold four entries each and must grow and reorder together.
	 */
	public static final String[][] foodItems = 			new String[][]{
															{"Pokarm naturalny", "Naturalny pokarm dla rybek. Przeznaczony do codziennego karmienia. Wada: powoduje znaczne zmętnienie wody."},
															{"Pokarm specjalny", "Wysokoproteinowy pokarm dla rybek. Zapewnia zdrowy i prawidłowy rozwój rybek. Powoduje małe zmętnienie wody."},
															{"Leki", "Gdy Twoje rybki zachorują niezbędne są specjalistyczne medykamenty. Warto mieć je przygotowane zawczasu"},
															{"Witaminy", "Witaminy sprawią, że Twoje rybki będą silniejsze i bardziej odporne na choroby. Niestety zmętniają wodę."}
														};
	/**
	 * Same {name, description} layout as foodItems; equipmentPrices holds the nine matching prices
	 * by index.
	 */
	public static final String[][] equipmentItems = 	new String[][]{
															{"ZTRATUS 550", "Zdalnie sterowana motorówka. Dwa silniki. Max. prędkość 40 km/h, system chłodzenia silników powietrzem. Musisz ją mieć!"},
															{"Blue Deep", "Idealna wędka dla początkujących wędkarzy. Bez problemu złowisz rybkę o wadzę do 800 g."},
															{"Jork Turbo", "Wzmocniona rurka, pozłacane żyłki. Szpan, lans i technika. Tą wędką złowisz rybki ważące nawet 2,5 kg!"},
															{"Dżdżownica", "Rybki je uwielbiają! Przynęta, na którą złapiesz każdy rodzaj rybki."},
															{"Konika Mino Z2", "Aparat cyfrowy z matrycą 5 MPX. 2-krotny zoom. Idealny dla fotografa amatora."},
															{"Kanon D41", "Aparat cyfrowy z wyższej półki. 10 MPX, stabilizacja obrazu, 4-krotny zoom. Musisz go mieć."},
															{"Grzałka", "Grzałka z wbudowanym termostatem. Twoje rybki już zawsze będą miały ciepłą wodę."},
															{"Filtr Air", "Filtr w znaczny sposób zmniejszy poziom zanieczyszczenia wody w Twoim akwarium. Dodatkowo napowietrza wodę, dzięki czemu w Twoim stawie może pływać więcej rybek."},
															{"Filtr MaxAir", "Designerski majstersztyk. Woda w stawie już nigdy nie będzie brudna. Filtr dodatkowo napowietrza wodę, dzięki czemu w Twoim stawie może pływać więcej rybek."}
														};
	
	//teksty
	public static final String[] actionNames = 			new String[]{"Zabawa", "Karmienie", "Motorówka", "Rybka", "Łowienie", "Fotki", "Pirania"};
	/**
	 * Indexed like actionNames and helpTexts; all three hold seven entries, one per action.
	 */
	public static final String[] actionDescriptions = 	new String[]{
															"Rybki uwielbiają zabawę. Mogę tworzyć fale albo uganiać się za swoim dobytkiem po całym stawie!", 
															"Tu podam moim rybkom pokarm, witaminy i leki - jeśli tego potrzebują.", 
															"Ostatnio mało co się dzieje w stawie, więc żeby rybkom nie było za nudno popływam trochę motorówką! Niech poczują skok adrenaliny :)", 
															"Mogę wcielić się w jedną ze swoich rybek i pływać nią po stawie.", 
															"Czasem trzeba zarobić trochę kasy. Złowię jakąś rybkę, im większą - tym więcej za nią dostanę.",
															"To tak piękny staw, że warto zrobić mu jakieś fotki.",
															"Pirania to niezawodny sposób na rybkę, która zachorowała lub denerwuje pozostałych mieszkańców stawu"
														};
	/**
	 * Row k quotes Creature.kindStats[k]: the first value divided by 86400000 (milliseconds per
	 * day) is shown as days, and the second divided by 1000 is shown as grams. The strings are
	 * concatenated once, when this class initializes, so later changes to kindStats do not appear
	 * here. There are twelve rows, for kindStats indexes 0 to 11.
	 */
	public static final String[][] fishSpecies = 		new String[][]{
															{"Lin", "Jestem dosyć popularną rybką w Polsce, zamieszkuję płytkie, wolnopłynące wody o mulistym dnie. Kup mnie :)\nŚrednia długość życia: " + Creature.kindStats[0][0] / 86400000L + " dni\nWaga dorosłego osobnika: ok. " + Creature.kindStats[0][1] / 1000L + " g."},
															{"Sandacz", "Mieszkam w rzekach, z natury jestem podejrzliwy i ostrożny, dlatego żeruję głęboko. Jak mnie kupisz na pewno nie będziesz tego żałować!\nŚrednia długość życia: " + Creature.kindStats[1][0] / 86400000L + " dni\nWaga dorosłego osobnika: ok. " + Creature.kindStats[1][1] / 1000L + " g."},
															{"Pstrąg tęczowy", "Jestem przyjazną rybką, lubię zarówno rzeki jak i jeziora. Chętnie poznam jakiegoś miłego hodowcę ryb :)\nŚrednia długość życia: " + Creature.kindStats[2][0] / 86400000L + " dni\nWaga dorosłego osobnika: ok. " + Creature.kindStats[2][1] / 1000L + " g."},
															{"Okoń", "Jestem popularną rybą słodkowodną. Z natury jestem drapieżnikiem, uwielbiam polować. Jeśli mnie kupisz, na pewno będzie ciekawie!\nŚrednia długość życia: " + Creature.kindStats[3][0] / 86400000L + " dni\nWaga dorosłego osobnika: ok. " + Creature.kindStats[3][1] / 1000L + " g."},
															{"Płaszczka", "Jestem uzbrojona w kolec jadowy i dosyć niezbepieczna. Kup mnie jeśli lubisz ryzyko i adrenalinę.\nŚrednia długość życia: " + Creature.kindStats[4][0] / 86400000L + " dni\nWaga dorosłego osobnika: ok. " + Creature.kindStats[4][1] / 1000L + " g."},
															{"Brzana", "W Polsce przemieszczam się głównie Wisłą i Odrą, mam w sobie dużo energii i siły, chętnię wstąpię do Twojego stawu.\nŚrednia długość życia: " + Creature.kindStats[5][0] / 86400000L + " dni\nWaga dorosłego osobnika: ok. " + Creature.kindStats[5][1] / 1000L + " g."},
															{"Ognica", "Jestem egzotyczną rybką, zamieszkującą rejony Japonii i Australii. Jeśli chcesz poznać te odległe rejony, chętnie się u Ciebie zadomowię\nŚrednia długość życia: " + Creature.kindStats[6][0] / 86400000L + " dni\nWaga dorosłego osobnika: ok. " + Creature.kindStats[6][1] / 1000L + " g."},
															{"Sieja", "Ciężko mnie złapać! Na pewno wniosę do Twojego stawu dużo kolorytu i zabawy\nŚrednia długość życia: " + Creature.kindStats[7][0] / 86400000L + " dni\nWaga dorosłego osobnika: ok. " + Creature.kindStats[7][1] / 1000L + " g."},
															{"Węgorz", "Jestem wyjątkowy, bo rodzę się tylko w jednym miejscu na świecie - w głębinie Morza Saragassowego. Obiecuję sprawować się grzecznie.\nŚrednia długość życia: " + Creature.kindStats[8][0] / 86400000L + " dni\nWaga dorosłego osobnika: ok. " + Creature.kindStats[8][1] / 1000L + " g."},
															{"Amur", "Nazywam się tak dlatego, bo pochodzę z dorzecza rzeki Amur. Jestem wegetarianką. Jeśli mnie kupisz - zakochasz się we mnie\nŚrednia długość życia: " + Creature.kindStats[9][0] / 86400000L + " dni\nWaga dorosłego osobnika: ok. " + Creature.kindStats[9][1] / 1000L + " g."},
															{"Pirania", "Znają mnie chyba wszyscy. Mieszkam w wodach Ameryki Południowej i uwielbiam jeść mięso! Zjem każdą Twoją rybkę :)\nŚrednia długość życia: " + Creature.kindStats[10][0] / 86400000L + " dni\nWaga dorosłego osobnika: ok. " + Creature.kindStats[10][1] / 1000L + " g."},
															{"Robo", "Witaj ludzka istoto, jestem rybą składającą się w całości z ciekłych kryształów. Zostałam stworzona by Ci służyć.\nŚrednia długość życia: " + Creature.kindStats[11][0] / 86400000L + " dni\nWaga dorosłego osobnika: ok. " + Creature.kindStats[11][1] / 1000L + " g."}
														};
	/**
	 * bottomPrices gives the cost of each of these five floor types by the same index.
	 */
	public static final String[] bottomTypes = 			new String[]{"Glony", "Korzenie", "Piasek", "Kamyczki", "Kamienie"};
	
	//menu
	public static final String[] editMenu = 			new String[]{"Przesuń", "Bliżej pow.", "Bliżej dna", "Pomaluj", "Usuń", "Wstecz"};
	public static final String[] mainMenu = 			new String[]{"Mój staw", "Rybki", "Gry", "Sklep", "Układanie dna", "Zadania", "Bank", "Dodatki", "Multiplayer"};
	/**
	 * Entries 0 and 3 are quoted inside emptyBottomMessage and helpMessage, so renaming or moving
	 * them changes those messages too.
	 */
	public static final String[] objectMenu = 			new String[]{"Dodaj nowy obiekt", "Modyfikuj obiekty", "Zmień podłoże", "Wstecz"};
	
	//komunikaty
	public static final String emptyBottomMessage = 	"Nie mam jeszcze żadnych obiektów na dnie. Mogę kupić nowe wybierając \"" + objectMenu[0] + "\".";
	public static final String helpMessage = 			"Za pomocą strzałek wybierz co chcesz robić. By powrócić do menu głównego wybierz \"" + objectMenu[3] + "\".";
	
	//samouczek
	public static final String[] helpTexts = 			new String[]{
															"Dotykaj wody aby tworzyć fale. By pogonić rybki dotknij tafli wody w miejscu gdzie się znajdują",
															"Dotknij miejsca, w którym chcesz wysypać zawartość pudełka. Dopilnuj, aby cały pokarm został zjedzony. Możesz pomóc rybkom w jedzeniu wykorzystując tryb \"Rybka\".",
															"Poruszaj się motorówką przy pomocą strzałek lewo, prawo, góra, dół.",
															"Naciśnij rybkę, którą chcesz się poruszać. Podwójne naciśnięcie tej samej rybki zaakceptuje jej wybór (jeżeli masz tylko jedną rybką zostanie wybrana automatycznie). Użyj strzałek lewo, prawo, góra, dół, aby poruszać się rybką. Puszczaj bąbelki za pomocą puknięcia w ekran.",
															"Ustaw wędkę w odpowiednim miejscu. Po puknięciu w ekran ustaw moc zamachu wędki (puknij ponownie w ekran). W momencie kiedy ryba będzie w pobliżu spławika ponownie puknij w ekran. Utrzymaj wskaźnik  w prostokącie na dole ekranu w zadanym czasie (przy pomocy strzałek lewo-prawo).",
															"Poruszaj obiektywem przeciągając palcem w lewo-prawo, góra-dół. Zrób zdjęcie pukając podwójnie w ekran.",
															"Poruszaj się piranią przy pomocy strzałek lewo, prawo, góra, dół. Jedz rybki pukając w ekran."
														};

	//opisy gier
	public static final String[] gameDescriptions = 	new String[]{
															"Jedna z najlepszych gier dekady powraca w niesamowitej fabularnej odsłonie! Dzięki Twojej wyjątkowej zdolności do wyłuskiwania drogich kamieni masz okazję uczestniczyć w ściśle tajnej ekspedycji. Wraz z archeologiem Archi przemierzysz cały świat w poszukiwaniu fragmentów mapy wskazującej drogę do... zaginionej Atlandyty! Wielka przygoda czeka na Ciebie, wystarczy zainstalować grę :)\nKliknij \"Zamów\", aby pobrać za darmo!",
															"To chyba Nil... albo Amazonka! Nie wiadomo, gdzie są jej źródła, bo nikt tam jeszcze nie dotarł. Rzeka patrolowana jest przez przyjaznych Indian w swoich kanoe, które nazywają dla niepoznaki Apache, Black Hawk, Schleswig-Holstein... No i jesteś Ty, w środku swojego samolotu turystycznego PZL MUCHA przypadkiem wyposażonego w szybkostrzelne działka. Z jakiego powodu się tu znajdujesz? Też nie wiadomo. Jedno jest pewne - u celu czeka odpowiedź na te i inne pytania!\nKliknij \"Zamów\", aby pobrać za darmo!",
															"Już nie tylko zajączek jest wkurzony. Także skunks, królik, żółw i jeżyk oraz wiewióra mają ochotę przyfasolić niedźwiedziowi! Zwierzaki w lesie podnoszą głowy! Podnoszą, patrzą z tęsknotą w niebo i marzą o tym, żeby polecieć wysoko do góry, a potem spaść z impetem prosto na głowy cholernych, panoszących się wszędzie misiów. Pomóż zwierzakom osiągnąć spokój w lesie, a przy okazji zapewnij sobie bombową zabawę!\nKliknij \"Zamów\", aby pobrać za darmo!",
															"Bąbelki od wielu lat cieszą ludzi i nigdy się nie nudzą. Czym nasza wersja różni się od innych tego typu gier? Po pierwsze - jest naprawdę KOLOROWA. Nie można oderwać wzroku! Po drugie - oferujemy Ci aż trzy tryby rozgrywki oraz wiele urozmaiceń, których nie znajdziesz u konkurencji - czaszki, supermoce, ranking... trofea! A po trzecie - nasza gra jest ZA DARMO! Tak, tak, to nie żart, to wszystko dzieje się naprawdę. Pobierz Bąbelki już teraz!\nKliknij \"Zamów\", aby pobrać za darmo!",
															"Prawie CZTERY TYSIĄCE PLN za uncję! Tak się przedstawia obecnie cena złota na rynkach. Chyba warto go trochę poszukać? W Magicznym Totemie na każdej planszy stoi złoty posążek - tytułowy Totem. Musisz go tylko zdobyć - ostrożnie, pomalutku usuwając niepotrzebne elementy z planszy. Pobierz za darmo Magiczny Totem, a jeszcze dziś wieczór będziesz OBRZYDLIWIE BOGATY...\nKliknij \"Zamów\", aby pobrać za darmo!",
															"Być może nikt Ci tego nie powiedział, ale tak jest: ta walka trwa już od stuleci i nie chce się zakończyć. Roślinki każdego dnia muszą bronić się przed głupimi duchami. Główny strateg Zielonych, czyli kaktus Kakto, jest zmęczony walką i szuka następcy. Zostań nim! Może Tobie uda się zakończyć wojnę, wypędzić duchy z krainy roślinek, zaprowadzić porządek, spokój i harmonię oraz sprawić, że pomidory znów będą smakować jak dawniej!\nKliknij \"Zamów\", aby pobrać za darmo!",
															"Jest! Nareszcie powrócił. Po długim urlopie, który spędził w rodzimym Ssssiera Leone, urlopie dodajmy - nieudanym. Zagłodzony niemal na śmierć, zniesmaczony wrogim tubylczym przyjęciem. Twój Pyton. Super wąż. Jest tu z powrotem i znowu chce się bawić! Chce wpierniczać jabłka i ssssunąć wesoło po Twoim ogrodzie (czy go masz, czy nie masz). Przygarnij Pytona zupełnie za darmo. Zostaw te wszystkie nudne zajęcia i oddaj się prokrastynacji! (łac.: zabawa wężem)\nKliknij \"Zamów\", aby pobrać za darmo!",
															"Już teraz możemy powiedzieć to wprost - najwspanialsza gra roku 2011! Dajemy Ci coś, czego nie potrafi zapewnić rzekomo potężna ewolucja, dajemy Ci coś o czym każdy śni po nocach - zamieniamy Cię w CZOŁG! Pobierz grę, wystaw lufę, zakasaj gąsienice i rusz do wspaniałej walki pancernej o losy Europy i świata.\nKliknij \"Zamów\", aby pobrać za darmo!",
															"Specjalnie dla Was Święty Mikołaj przygotował niespodziankę i obiecał, że NIE BĘDZIE PREZENTÓW, dopóki mu nie pomożesz! Fajnie, co? Nie dość, że sprzątanie pokoju, że mycie okien, trzepanie dywanów, świąteczne zakupy, pomoc w kuchni, dekorowanie choinki, to jeszcze trzeba pomóc Dziadowi... Co jest do zrobienia? Porządki w bombkach! Na pewno będzie kolorowo, będzie świątecznie i... no po prostu BOMBASTYCZNIE! Pobierz grę i zacznij Święta!\nKliknij \"Zamów\", aby pobrać za darmo!",
															"Diamonds are men's best friends - w wolnym tłumaczeniu oznacza to: Człowieku ratuj się! Nigdy już nie przestaniesz grać! Diamenty to rozrywka ostateczna, prosta i niegłupia zarazem. Na czym to polega? Na tym do czego tak nie mogła zagonić Cie mama - układaniu! Tylko tyle i aż tyle! Przygotowaliśmy dla Ciebie dwa typy rozgrywki - normalny i... nienormalny czyli czasowy. Jeśli chcesz poznać je lepiej - zagraj!\nKliknij \"Zamów\", aby pobrać za darmo!",
															"Co robić by dziewczęta smukłe i godziwie obdarzone przez naturę częściej patrzyły na Ciebie przychylnym wzrokiem? Odstaw kaszlaka na śmietnik i kopsnij się na wózek marzeń. Od dzisiaj tuning to Twoje drugie imię, a pierwsze - LANS!. Zostań władcą szos, pogromcą zakrętów i postrachem serpentyn! Oprócz tej gry NIC więcej do życia Ci nie potrzeba! Cały świat motoryzacji zamknęliśmy w tej jednej aplikacji!\nKliknij \"Zamów\", aby pobrać za darmo!",
															"Wojownicy z Ulicy to gra oficjalnie zatwierdzona przez Ministerstwo Reedukacji jako najlepszy wentyl bezpieczeństwa. Gdy dostajesz szału bo nauczyciel, bo mama, bo kanar, bo kelner, bo cokolwiek - daj upust swoim emocjom w grze! Stwórz postać podobną do siebie, wyjdź na ulicę i zacznij naparzać innych. Ustawki nigdy nie były tak łatwe! Twój cel to wychować wojownika niezwyciężonego, przed którym drżą pylony Mostu Siekierkowskiego i silosy Zakładów Petrochemii Płock. Więc co? Koniec tej gadki, czas zakasać rękawy i obić komuś... przekonać kogoś do swoich racji!\nKliknij \"Zamów\", aby pobrać za darmo!",
															"Zrób zdjęcie Strip Rentgenem i zobacz co znajomi noszą pod ubraniem ;). Już nic się nie ukryje przed Twoim wzrokiem! Pokaż znajomym, że wiesz, co ukrywają przed światłem ;D Będą zszokowani! Dodaliśmy \"filtry\" fotograficzne wykrywające broń, implanty, bieliznę i wiele innych. Wykorzystaj je i strzelaj odjechane fotosy! ;)\nKliknij \"Zamów\", aby pobrać za darmo!",
															"Uwaga! BIP BIP BIP... TU SUPER-DETEKTOR. Wykryłem, że mnie potrzebujesz! SuperDetektor to aplikacja ostateczna. Zapomnij o tym, że telefon służył do dzwonienia. Teraz zamieniamy Twoją poczciwą komórę w przyzwoity kawał zaawansowanej technologii prosto z orbity. NASA się kłania, a CIA kapcie podaje. James Bond czeka w kolejce. Ty bądź pierwszy!\nKliknij \"Zamów\", aby pobrać za darmo!",
															"Dżambo! (afr.: cześć!) Jestem Twoją wuwuzelą. Przyjechałam prosto z RPA do braci z Polska. Będę służyć Ci dzień i noc, będę dawać jedyne niepowtarzalne wuwuzelowe dźwięki, najgłośniejsze na świecie! Noś mnie zawsze ze sobą, dmuchaj we mnie na meczach, urodzinach, stypach, w chwilach uniesień towarzyskich, albo po prostu zawsze!\nKliknij \"Zamów\", aby pobrać za darmo!",
															"Zabaw sie z Piardofonem! Dzięki naszej aplikacji zrobisz znajomym wspaniałe psikusy! Żarty, nie bedą może wyszukane ale za to śmieszne! A o to przecież chodzi! Piardofon wspaniale pierdzi, beka a czasem puści nawet pawia! Może to zrobić z ukrycia! Wystarczy, że ustawisz czas po jakim odtworzy wybrany dźwięk! Wystarczy teraz położyć telefon i czekać na efekty!\nNOWOŚĆ! Wprowadziliśmy możliwość wysyłania pierdzących MMSów! Aby wysłać komuś wybranego piarda, po prostu podaj jego numer! Będzie w szoku!\nKliknij \"Zamów\", aby pobrać za darmo!",
															"Rentgen w Twoim telefonie! Chcesz zabłysnąć w towarzystwie?! Już teraz zmień za DARMO swoją komórkę w Rentgen! Prześwietlaj swoich znajomych! Bedą wprost zszokowani! Dodaliśmy nowe super zdjęcia! Śruby w kolanie, pęknięte kości, czipy w głowie i wiele więcej! Sprawdź teraz, wspaniała zabawa i ubaw gwarantowane!\nKliknij \"Zamów\", aby pobrać za darmo!",
															"Wejdź w kolorowy świat mody, pełen blichtru, błysku fleszów i sławy. Od dzisiaj wszystkie Twoje marzenia ciuchowe mogą się spełnić jak za dotknięciem czarodziejskiej różdżki! Możesz tworzyć dowolną ilość wyśnionych kreacji, na tysiące sposobów modyfikować każdą część ubioru, tworzyć dowolne makijaże, zmieniać opaleniznę modelek... A to dopiero początek! Wystawiaj swoje kreacje do rywalizacji z innymi kreatorkami, sprzedawaj swoje ciuchy i zarabiaj na tym kasę, rozmawiaj z graczami oraz zdobywaj TROFEA! Możliwości gry są praktycznie nieograniczone, więc już teraz rozpocznij swoją wielką przygodę z modą, a kto wie, może to właśnie Ty zostaniesz największą kreatorką mody XXI wieku?\nKliknij \"Zamów\", aby pobrać za darmo!",
															"Wspaniały magiczny staw czeka na Twoje rozkazy. Tu wszystko możesz wyczarować, zaczarować, a na pewno nic nie może Cię ROZczarować! Pobierz grę i zobacz, że magia istnieje naprawdę. Tylko od Ciebie zależy jaki świat stworzysz. Ty tu czarujesz :)\nKliknij \"Zamów\", aby pobrać za darmo!",
															"Dziewczyny, to gra specjalnie dla nas! Przygarnij na komórkę swoją własną Miss, a potem towarzysz jej na każdym kroku życia - karm, chodź razem z nią na zakupy, szukaj pracy, doskonal umiejętności i wykonuj rozmaite zadania, dzięki którym Twoja Miss będzie lepsza!\nNOWOŚĆ! W najnowszej wersji gry możesz zagrać w sieci. Sprawdź jak wyglądają inne MISSki, wygrywaj konkursy piękności!\nKliknij \"Zamów\", aby pobrać za darmo!",
															"Żywa woda ma naprawdę niesamowite możliwości, postawi na nogi Twojego skostniałego Androida. Zobacz jak może zmienić się Twój telefon - jak za dotknięciem czarodziejskiej różdżki ekran rozbłyśnie się feerią barw i zacznie przyjemnie falować z każdym dotykiem, a od czasu do czasu spadną nań krople deszczu! Tylko z naszą aplikacją Twoje tapety zyskają nie trzeci, a czwarty wymiar - staną się cudownie animowane!\nKliknij \"Zamów\", aby pobrać za darmo!",
															"Upływa szybko życie, za dzień, za rok, za chwilę... No właśnie, kiedy dokładnie? Chyba każdy chciałby poznać tę najważniejszą (a niewątpliwie ostatnią) datę w swoim życiu. Czy trzeba iść do wróżki? A może do jasnowidza? Nic z tych rzeczy! Wypełnij ten wyjątkowy TEST ŚMIERCI. Nie ma obecnie lepszej metody by poznać odpowiedź na pytanie ile czasu Ci jeszcze zostało. Odpowiedz na kilkanaście specjalistycznych pytań i poznaj prawdę o SOBIE. Ona tu jest, musisz ją tylko odsłonić... Twoja DATA ŚMIERCI.\nKliknij \"Zamów\", aby pobrać za darmo!",
															"Oddajemy w Twoje ręce potężne narzędzie oznaczające definitywny koniec Twoich bolączek z językiem polskim. Dzięki MobiŚciądze będziesz mieć więcej czasu dla siebie. Aplikacja zapewnia Ci kompleksową wiedzę nie tylko z zakresu obowiązkowych książek (streszczenia!), ale również ich autorów (biografie), epok i motywów literackich. Pozostaje nam życzyć Ci samych pozytywnych ocen, oczywiście zdobytych dzięki MobiŚciądze!\nKliknij \"Zamów\", aby pobrać za darmo!",
															"Zdrada to poważna sprawa, więc lepiej nie pozostawiać jej domysłom i poszlakom. Lepiej poradzić się specjalisty. Tak się przypadkowo składa, że mieliśmy doskonałego specjalistę od zdrady. Już nie mamy, bo zaszyliśmy go w specjalnej aplikacji. Pobierz ją teraz, za darmo, a specjalista przy pomocy zestawu specjalistycznych pytań bezbłędnie sprawdzi czy Twój partner to... ZDRAJCA!\nKliknij \"Zamów\", aby pobrać za darmo!",
															"Nareszcie koniec rozterek! Koniec z nieprzespanymi nocami, koniec z nadkwasotą, już dość! Nie musisz nigdy więcej zastanawiać się jaki prezent wybrać bliskim. Prezentofon to aplikacja wyposażona niemalże w sztuczną inteligencję, która za pomocą skomplikowanych równań zaproponuje idealnie skrojony prezent dla wybranej przez Ciebie osoby. Odpowiedz na kilka pytań dotyczących tego, kogo chcesz obdarować, a po chwili otrzymasz szczegółową propozycję.\nKliknij \"Zamów\", aby pobrać za darmo!",
															"Być może nikt Ci tego nie powiedział, ale tak jest: ta walka trwa już od stuleci i nie chce się zakończyć. Roślinki każdego dnia muszą bronić się przed głupimi robalami. Główny strateg Zielonych, czyli kaktus Kakto, jest zmęczony walką i szuka następcy. Zostań nim! Może Tobie uda się zakończyć wojnę, wypędzić robale z krainy roślinek, zaprowadzić porządek, spokój i harmonię oraz sprawić, że pomidory znów będą smakować jak dawniej!\nKliknij \"Zamów\", aby pobrać za darmo!",
															"Chcemy byście mieli kolorowo! Dlatego zamieniamy Diamenty w jeszcze bardziej mieniące się przesłodkimi kolorami... Cuksy! Świstak tylko zawijał, za to Ty możesz przebierać, układać, wybuchać i znikać błyszczące pozłotkami słodkości! Sam się zdziwisz ile kolorów ma wyświetlacz Twojego telefonu :) Nie zwlekaj - Cukierkowe Diamenty chcą właśnie Ciebie!\nKliknij \"Zamów\", aby pobrać za darmo!",
															"Każdy dorosły i większość dzieci zna doskonale tę zasadę: jaja trzeba chronić. Szczególnie jeśli są one smocze. Niestety same smoki nie znają zasad (żadnych!) i musisz im nieco pomóc. W magicznej krainie pełnej potworów - fanów jajecznicy, znajduje się smocze gniazdo. Tylko dzięki Tobie ród smoków przetrwać może. Do roboty, medal Greenpeace za uratowanie gatunku czeka!=\nKliknij \"Zamów\", aby pobrać za darmo!"
														};
	/**
	 * Twenty-eight titles, index-parallel with the twenty-eight gameDescriptions entries above.
	 */
	public static final String[] gameTitles = 			new String[]{
															"Diamenty Atlantydy",
															"Operacja Rzeka",
															"Zwierzaki Atakują",
															"Owocowe Bąbelki",
															"Magiczny Totem",
															"Roślinki vs Duchy",
															"Pyton Super Wąż",
															"Wojna Czołgów",
															"Bombki Mikołaja",
															"Diamenty",
															"Odpicuj Furę",
															"Wojownicy z Ulicy",
															"Strip RTG",
															"Super Detektor",
															"Wuwuzela",
															"Piardofon",
															"Mobile RTG",
															"Kreatorka Mody",
															"Magiczna Rybka",
															"Miss Wapster",
															"Żywa Woda",
															"Data Śmierci",
															"MobiŚciąga",
															"Zdrada",
															"Prezentofon",
															"Roślinki vs Robale",
															"Diamenty 3: Cuksy",
															"Dragon Defense"
														};
	
	//ceny przedmiotów
	public static final int[] bottomPrices = 			new int[]{255, 215, 590, 350, 200};
	public static final int[] itemPrices = 				new int[]{100, 115, 120, 150, 215, 215, 299, 369, 399, 499, 699};
	
	public static final int[] bankAmounts = 			new int[]{300, 800, 2000};
	
	public static final int[] foodPrices = 				new int[]{10, 26, 30, 19};
	public static final int[] equipmentPrices = 		new int[]{599, 169, 335, 2, 370, 599, 159, 125, 249};
	/**
	 * Single generator shared by every randomIndex call.
	 */
	private static Random random = 						new Random();
	/**
	 * ARGB copy of the 22×30 "but" image. It is filled on the first createButton call and reused
	 * afterwards; null means it is not loaded yet.
	 */
	private static int[] buttonPixels = null;
	/**
	 * Strip 5 pixels wide and 30 high, cut from columns 17 to 21 of buttonPixels and tiled across
	 * a button's body.
	 */
	private static Image buttonTile = null;
	/**
	 * Indexed directly by Calendar.MONTH, which counts January as 0.
	 */
	private static String[] monthNames = 				new String[]{"Styczeń", "Luty", "Marzec", "Kwiecień", "Maj", "Czerwiec", "Lipiec", "Sierpień", "Wrzesień", "Październik", "Listopad", "Grudzień"};
	
	/**
	 * Record store holding all saved photos; savePhoto, getPhotoCount, loadPhoto and deletePhoto
	 * all open it with create set to true.
	 */
	public static String photoStoreName = "RMS_PHOTO";
	/**
	 * Written by loadPhoto from the header of the record it reads, so callers read it right after
	 * loadPhoto returns.
	 */
	public static long photoTimestamp;
	/**
	 * The flags int stored by savePhoto, read back by loadPhoto together with photoTimestamp.
	 */
	public static int photoFlags;
	/**
	 * Four key bytes taken from a fixed long, lowest byte first; xorBytes cycles through them.
	 */
	private static byte[] xorKey = longToBytes(-1059136595L, 4);
	
	public static int randomIndex(int maxValue)
	{
		// A remainder of a possibly negative int lies in -(maxValue-1)..maxValue-1, and abs folds
		// it into 0..maxValue-1. A maxValue of 0 throws ArithmeticException.
		return Math.abs(random.nextInt() % maxValue);
	}
	
	/** The cell an arrow key moves a grid's cursor to: a step along the row or a whole row, wrapping round. */
	public static int moveInGrid(int index, int key, int rowLength, int cellCount)
	{
		// Key -4 moves one cell forward, -3 one cell back, -2 one row forward, and any other key
		// one row back.
		int step = key == -4 ? 1 : key == -3 ? -1 : key == -2 ? rowLength : -rowLength;
		// Adding cellCount keeps the sum non-negative before the modulo. For example, index 2,
		// rowLength 4 and cellCount 12 moving a row back gives (2 - 4 + 12) % 12 = 10. This relies
		// on rowLength not exceeding cellCount.
		return (index + step + cellCount) % cellCount;
	}
	
	public static final Image loadImage(String name)
	{
		try
		{
			// The name is looked up as a PNG at the root of the application's resources, so "fish"
			// loads "/fish.png".
			return Image.createImage("/" + name + ".png");
		}
		catch(Exception e)
		{
			// Any load failure yields a blank 1×1 mutable image instead of null, so callers get no
			// null but may draw nothing visible.
			return Image.createImage(1, 1);
		}
	}
	
	public static final int percentOf(int a, int p)
	{
		// Integer arithmetic truncates, so percentOf(173, 50) is 86.
		return a * p / 100;
	}
	
	/**
	 * Nearest-neighbour scaling from srcWidth×srcHeight to trgWidth×trgHeight. percent is only
	 * tested against 100, where the input array itself is returned. Otherwise the output size
	 * comes solely from trgWidth and trgHeight.
	 */
	public static final int[] resizePixels(int[] pixels, int srcWidth, int srcHeight, int percent, int trgWidth, int trgHeight)
	{
		if(percent == 100)
			return pixels;
		
		int[] temp = new int[trgWidth * trgHeight];
		
		for(int y = 0; y < trgHeight; y++)
		{
			// Source row for target row y, by integer division. With srcHeight 10 and trgHeight 5,
			// y = 3 maps to source row 6.
			int sy = y * srcHeight / trgHeight;
			for(int x = 0; x < trgWidth; x++)
			{
				// Same mapping on columns, so each target pixel copies exactly one source pixel,
				// with no averaging.
				temp[x + y * trgWidth] = pixels[x * srcWidth / trgWidth + sy * srcWidth];
			}
		}
		
		return temp;
	}
	
	/**
	 * Copies a block of sh rows from src (row stride sw, flat start offset sx0) into dst (row
	 * stride dw) at row dy0, offset dx0; dh sets how many columns each row copies. With blend,
	 * opaque source pixels replace the target, fully transparent ones are skipped, and the rest
	 * are mixed by blendPixel. Without blend, raw ARGB values, alpha included, are copied.
	 */
	public static final void drawPixels(int[] src, int sx0, int sw, int sh, int[] dst, int dx0, int dy0, int dw, int dh, boolean blend)
	{
		for(int y = sh; --y >= 0;)
		{
			// sx0 is a flat offset into src, so a start of 17 selects column 17 in every row.
			int si = sx0 + y * sw;
			int di = dx0 + (dy0 + y) * dw;
			
			for(int x = dh; --x >= 0;)
			{
				if(blend)
				{
					int a;
					// Alpha is the top byte of an ARGB int; the unsigned shift yields 0 to 255.
					if((a = src[si + x] >>> 24) == 255)
						dst[di + x] = src[si + x];
					else if(a != 0)
						dst[di + x] = blendPixel(dst[di + x], src[si + x], a);
				}
				else
				{
					dst[di + x] = src[si + x];
				}
			}
		}
	}
	
	/**
	 * Pastes the 17×30 left part of a 22-wide button bitmap into dst, flipped left to right, at
	 * columns dx0+1 to dx0+17. Source column 0 lands at dx0+17 and column 16 at dx0+1.
	 */
	private static void copyButtonAt(int[] src, int[] dst, int dx0, int dw)
	{
		for(int y = 30; --y >= 0;)
		{
			int si = y * 22;
			int di = dx0 + 17 + y * dw;
			
			for(int x = 17; --x >= 0;)
				dst[di - x] = src[si + x];
		}
	}
	
	/**
	 * Pastes the same 17 columns at the left edge of dst, flipped top to bottom: source row y goes
	 * to row 29 - y, and columns are unchanged.
	 */
	private static void copyButtonMirrored(int[] src, int[] dst, int dw)
	{
		for(int y = 30; --y >= 0;)
		{
			int si = y * 22;
			int di = (30 - y - 1) * dw;
			
			for(int x = 17; --x >= 0;)
				dst[di + x] = src[si + x];
		}
	}
	
	/**
	 * Applies both flips, a half-turn, placing the piece at columns dx0+1 to dx0+17 with source
	 * row y on row 29 - y.
	 */
	private static void copyButtonRotated(int[] src, int[] dst, int dx0, int dw)
	{
		for(int y = 30; --y >= 0;)
		{
			int si = y * 22;
			int di = (30 - y - 1) * dw + dx0 + 17;
			
			for(int x = 17; --x >= 0;)
				dst[di - x] = src[si + x];
		}
	}
	
	/**
	 * For each output pixel, finds the source pixel that lands there, using 10-bit fixed point, so
	 * each output pixel gets exactly one sample and no holes appear. The output box matches the
	 * source size and has its top-left at trgX, trgY. Pixels whose sample falls outside the source
	 * keep their old value. Tracing angle 0: output column c samples source column srcWidth-1-c
	 * and rows map straight across, so an unrotated call mirrors the image left to right.
	 */
	public static final void drawRotatedPixels(int[] src, int srcWidth, int srcHeight, int[] trg, int trgX, int trgY, double angle)
	{
		int cosXX;
		int cosYX;
		int sinXY;
		int sinYY;
		
		// Half the width and height: the pivot of the rotation.
		cosXX = srcWidth >> 1;
		cosYX = srcHeight >> 1;
		
		// Sine and cosine scaled by 1024 and truncated to int; at 90 degrees these are 1024 and 0.
		sinXY = (int)(Math.sin(Math.toRadians(angle)) * 1024.0);
		sinYY = (int)(Math.cos(Math.toRadians(angle)) * 1024.0);
		
		// Source bounds in the same fixed-point scale, used to reject samples outside the image.
		int kXX = srcWidth << 10;
		int kYX = srcHeight << 10;
		int mS = cosXX << 10;
		int mT = cosYX << 10;

		// Offsets of the last column and last row from the pivot, multiplied by sine and cosine;
		// the column terms start from these values and step down by one pixel's worth per output
		// pixel.
		int sXX = sinXY * (srcWidth - 1 - cosXX);
		int sXY = sinYY * (srcWidth - 1 - cosXX);

		int sYX = sinXY * (srcHeight - 1 - cosYX);
		int sYY = sinYY * (srcHeight - 1 - cosYX);
		
		// Fixed-point source position for the bottom output row, before the column term is added.
		int iX = mS + sYX;
		int iY = mT + sYY;
		
		// the target buffer is 173 pixels wide
		int pos = 173 * (trgY + srcHeight - 1) + trgX;
		
		// Rows run bottom to top, and inside a row pos moves right while the column terms step
		// down.
		for(int dstY = srcHeight; --dstY >= 0;)
		{
			int jX = sXX;
			int jY = sXY;
			int dstX = srcWidth;
			for(; --dstX >= 0;)
			{
				int dkX;
				int dkY;
				// A sample is kept only when its source column and row both fall within 0..size-1
				// in fixed point.
				if(((dkX = iX + jY) >= 0) && (dkX < kXX))
				{
					if(((dkY = -(jX - iY)) >= 0) && (dkY < kYX))
					{
						int alpha;
						// >> 10 drops the fraction, truncating to a source pixel; the alpha rules
						// match the blend mode of drawPixels.
						if((alpha = src[(dkX >> 10) + (dkY >> 10) * srcWidth] >>> 24) == 255)
							trg[pos] = src[(dkX >> 10) + (dkY >> 10) * srcWidth];
						else if(alpha != 0)
							trg[pos] = blendPixel(trg[pos], src[(dkX >> 10) + (dkY >> 10) * srcWidth], alpha);
					}
				}
				jX -= sinXY;
				jY -= sinYY;
				pos++;
			}
			// pos has moved srcWidth pixels along the row, so subtracting srcWidth + 173 returns
			// to the row start one target row up.
			pos -= srcWidth + 173;
			// One row up: the row terms step by one pixel's worth of sine and cosine.
			iX -= sinXY;
			iY -= sinYY;
		}
	}
	
	/**
	 * Mixes each channel linearly as bg + (fg - bg) * alpha / 255. With fg red 255 over bg red 0
	 * at alpha 128, (255 * 131072 / 255) >> 10 = 128. The result is always fully opaque, whatever
	 * alpha bg had.
	 */
	private static int blendPixel(int bg, int fg, int alpha)
	{
		// Scaling by 1024 keeps precision through the division by 255; the largest product, 255 *
		// 255 * 1024, still fits in an int.
		int a = alpha << 10;
		int r = (fg & 0xFF0000) >> 16;
		int g = (fg & 0xFF00) >> 8;
		int b = fg & 0xFF;
		
		int rb = (bg & 0xFF0000) >> 16;
		int gb = (bg & 0xFF00) >> 8;
		int bb = bg & 0xFF;
		
		r = ((r - rb) * a / 255 >> 10) + rb;
		g = ((g - gb) * a / 255 >> 10) + gb;
		b = ((b - bb) * a / 255 >> 10) + bb;
		
		return 0xFF << 24 | r << 16 | g << 8 | b;
	}
	
	/**
	 * Arctangent in radians by argument reduction: atan(-x) = -atan(x), atan(x) = π/2 - atan(1/x)
	 * for x above 1, and each loop pass uses atan(x) = π/6 + atan((x√3 - 1)/(√3 + x)). A rational
	 * approximation then handles the small remainder. For x = 2: 1/2 = 0.5, one reduction gives
	 * about -0.0600, the approximation about -0.0599, adding π/6 gives 0.4637, and π/2 minus that
	 * is 1.1071.
	 */
	public static double arcTan(double x)
	{
		int sign = 0;
		int complement = 0;
		int count = 0;
		
		if(x < 0.0)
		{
			x = -x;
			sign = 1;
		}
		if(x > 1.0)
		{
			x = (1.0 / x);
			complement = 1;
		}
		double c2 = 1.7320508075688772;
		// The loop stops once x is at most π/12. A pass can carry x below zero, which the
		// approximation handles because it is x times a function of x².
		for(;x > 0.2617993877991494; count++)
			x = (x * c2 - 1.0) * (1.0 / (c2 + x));
		
		double x2 = x * x;
		double result = 0.55913709 / (1.4087812 + x2) + 0.60310579 - (0.05160454 * x2);
		result = (x * result);
		
		// Adds back π/6 once for each reduction performed.
		for(; count > 0; count--)
			result += 0.5235987755982988;
		
		// Undoes the transforms in reverse order, complement first and then sign.
		if(complement != 0)
			result = 1.5707963267948966 - result;
		if(sign != 0)
			result = -result;
		
		return result;
	}

	/**
	 * Builds a button 30 pixels high. rotation 0 puts a 17-pixel cap on the left, 1 on the right
	 * and 2 on both sides, with the 5-pixel tile repeated between and the text drawn in font.
	 * Width is the text width plus padding on both sides plus 17 per cap. transform flips the
	 * tiles and caps top to bottom. Any other rotation leaves out null, and Image.createRGBImage
	 * then throws.
	 */
	public static final Image createButton(int rotation, String text, BitmapFont font, int padding, boolean transform)
	{
		// The first call loads and slices the bitmap; later calls reuse buttonPixels and
		// buttonTile.
		if(buttonPixels == null)
		{
			buttonPixels = new int[22 * 30];
			
			loadImage("but").getRGB(buttonPixels, 0, 22, 0, 0, 22, 30);
			
			int[] tp = new int[5 * 30];
			// Copies columns 17 to 21 of all 30 rows into the 5-wide tile; the dh argument of 5 is
			// the column count.
			drawPixels(buttonPixels, 17, 22, 30, tp, 0, 0, 5, 5, false);
			
			buttonTile = Image.createRGBImage(tp, 5, 30, false);
		}
		
		Graphics g;
		int w;
		// Text 40 pixels wide with padding 6 and rotation 2 gives 40 + 6 + 6 + 34 = 86.
		Image i = Image.createImage(w = (font.getStringWidth(text) + padding + padding + (rotation == 2 ? 34 : 17)), 30);
		g = i.getGraphics();
		
		int[] out = null;
		
		switch(rotation)
		{
			case 0:
			{
				// Tiles start after the 17-pixel cap; the last tile may run past w and is clipped.
				for(int x = 17; x < w; x += 5)
				{
					// Transform 1 is Sprite.TRANS_MIRROR_ROT180, a top-to-bottom flip; anchor 20
					// is TOP | LEFT.
					if(transform)
						g.drawRegion(buttonTile, 0, 0, 5, 30, 1, x, 0, 20);
					else
						g.drawImage(buttonTile, x, 0, 20);
				}
				// (30 - glyph height) >> 1 centres the text vertically; the 0 | has no effect,
				// since >> binds tighter.
				font.drawString(g, text, padding + 17, 0 | (30 - font.getGlyphHeight()) >> 1);
				
				out = new int[w * 30];
				// The caps are written into the pixel array rather than drawn, so they overwrite
				// any tile beneath them and keep their own alpha values.
				i.getRGB(out, 0, w, 0, 0, w, 30);
				
				if(transform)
					copyButtonMirrored(buttonPixels, out, w);
				else
					drawPixels(buttonPixels, 0, 22, 30, out, 0, 0, w, 17, false);
			}
			break;
			case 1:
			{
				// With no left cap, tiles start at 0 and stop where the right cap begins.
				for(int x = 0; x < w - 17; x += 5)
				{
					if(transform)
						g.drawRegion(buttonTile, 0, 0, 5, 30, 1, x, 0, 20);
					else
						g.drawImage(buttonTile, x, 0, 20);
				}
				font.drawString(g, text, padding, 0 | (30 - font.getGlyphHeight()) >> 1);
				
				out = new int[w * 30];
				i.getRGB(out, 0, w, 0, 0, w, 30);
				
				// dx0 of w - 18 puts the cap at columns w - 17 to w - 1.
				if(transform)
					copyButtonRotated(buttonPixels, out, w - 17 - 1, w);
				else
					copyButtonAt(buttonPixels, out, w - 17 - 1, w);
			}
			break;
			case 2:
			{
				for(int x = 17; x < w - 17; x += 5)
				{
					if(transform)
						g.drawRegion(buttonTile, 0, 0, 5, 30, 1, x, 0, 20);
					else
						g.drawImage(buttonTile, x, 0, 20);
				}
				font.drawString(g, text, padding + 17, 0 | (30 - font.getGlyphHeight()) >> 1);
				
				out = new int[w * 30];
				i.getRGB(out, 0, w, 0, 0, w, 30);
				
				if(transform)
					copyButtonRotated(buttonPixels, out, w - 17 - 1, w);
				else
					copyButtonAt(buttonPixels, out, w - 17 - 1, w);
				
				if(transform)
					copyButtonMirrored(buttonPixels, out, w);
				else
					drawPixels(buttonPixels, 0, 22, 30, out, 0, 0, w, 17, false);
			}
			break;
			default:
			break;
		}
		
		// processAlpha true keeps the caps' transparent pixels; the mutable image drawn into
		// earlier is discarded.
		i = Image.createRGBImage(out, w, 30, true);
		
		return i;
	}
	
	/**
	 * Paints every other pixel opaque black in a checkerboard: row y starts at column y % 2 and
	 * steps by 2. Row 0 darkens columns 0, 2, 4 and row 1 columns 1, 3, 5. The new image has no
	 * alpha channel.
	 */
	public static final Image addScanlines(Image source)
	{
		int w = source.getWidth();
		int h = source.getHeight();
		int[] pixels = new int[w * h];
		source.getRGB(pixels, 0, w, 0, 0, w, h);
		
		Image image;
		
		System.gc();
		
		for(int y = 0; y < h; y++)
			for(int x = y % 2; x < w; x += 2)
				pixels[x + y * w] = 0xFF000000;
		
		image = Image.createRGBImage(pixels, w, h, false);
		
		System.gc();
		
		return image;
	}
	
	/**
	 * Decodes as UTF-8, falling back to the platform encoding, and trims characters at or below
	 * space from both ends. The trim also strips zero-byte padding.
	 */
	public static final String bytesToString(byte[] value)
	{
		String out;
		
		try
		{
			out = new String(value, "UTF-8").trim();
		}
		catch (UnsupportedEncodingException e)
		{
			out = new String(value).trim();
		}
		
		return out;
	}
	
	/**
	 * Little-endian: byte i fills bits 8i to 8i+7, so {0x34, 0x12} gives 0x1234. Masking with 0xFF
	 * stops sign extension. Past eight bytes, the shift distance wraps modulo 64.
	 */
	public static long bytesToLong(byte[] value)
	{
		long out = 0;
		
		for(int i = 0; i < value.length; i++)
			out += ((long)(value[i] & 0xFF) << (i * 8));
		
		return out;
	}
	
	/**
	 * Inverse of bytesToLong, lowest byte first, keeping only size bytes. A negative value does
	 * not round-trip below eight bytes: longToBytes(-1, 4) is four 0xFF bytes, which bytesToLong
	 * reads as 4294967295.
	 */
	public static byte[] longToBytes(long value, int size)
	{
		byte[] out = new byte[size];
		
		for(int i = 0; i < size; i++, value >>= 8)
			out[i] = (byte)(value & 0xFFL);
		
		return out;
	}
	
	/**
	 * UTF-8 encoding with the platform default as fallback; null becomes an empty array.
	 */
	public static final byte[] stringToBytes(String value)
	{
		if(value == null)
			value = "";
		
		byte[] bytes;
		
		try
		{
			bytes = value.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			bytes = value.getBytes();
		}
		
		return bytes;
	}
	
	/**
	 * Each test rejects the case where one rectangle lies wholly beyond a side of the other. Edges
	 * are inclusive, so rectangles that only touch count as overlapping: x 0, w 10 against tx 10
	 * passes the horizontal tests.
	 */
	public static final boolean rectsOverlap(int x, int y, int w, int h, int tx, int ty, int tw, int th)
	{
		if(y + h < ty)		return false;
		if(y     > ty + th)	return false;
		if(x + w < tx)		return false;
		if(x     > tx + tw)	return false;
		
		return true;
	}
	
	/**
	 * Converts milliseconds to days, hours and minutes, dropping seconds. 90061000 ms is 1501
	 * minutes, 25 hours and 1 day, shown as "1 dni 1 godz. i 1 min.". Hours are shown whenever
	 * days are, even when zero.
	 */
	public static String formatLongDuration(long value)
	{
		long min = (value / 1000L) / 60L;
		long h = min / 60L;
		long d = h / 24L;
		min %= 60;
		h %= 24L;
		
		if(d == 0L)
		{
			if(h == 0L)
				return min + " min.";
			else
				return h + " godz. " + min + " min.";
		}
		else
			return d + " dni " + h + " godz. i " + min + " min.";
	}
	
	/**
	 * Converts milliseconds to hours, minutes and seconds, without folding hours into days:
	 * 3725000 ms gives "1 godz. 2 min. 5 sec.".
	 */
	public static String formatShortDuration(long value)
	{
		long sec = (value / 1000L);
		long min = sec / 60L;
		long h = min / 60L;
		sec -= min * 60L;
		min -= h * 60L;
		
		if(h == 0L)
		{
			if(min == 0L)
				return sec + " sec.";
			else
				return min + " min. " + sec + " sec.";
		}
		else
			return h + " godz. " + min + " min. " + sec + " sec.";
	}
	
	/**
	 * Draws a grey track 2 pixels wide and height tall, with a white thumb of length height² /
	 * worldHeight. The thumb's offset grows with how far topScrollY, zero or negative, has
	 * scrolled. Height 100, worldHeight 400 and topScrollY -150 give a thumb 25 long at offset 37.
	 */
	public static final void drawScrollBar(Graphics g, int worldHeight, int height, int topScrollY, int drawX, int drawY)
	{
		int scrollLen;
		int scrollY;
		
		// Zero content height would divide by zero, so the thumb fills the whole track instead.
		if(worldHeight == 0)
		{
			scrollLen = height;
			scrollY = 0;
		}
		else
		{
			scrollLen = height * height / worldHeight;
			scrollY = height * Math.abs(topScrollY) / worldHeight;
		}
		
		// Content shorter than the view would otherwise give a thumb longer than the track.
		if(scrollLen > height)
			scrollLen = height;
		// At the last scroll position the thumb is pinned to the bottom, so integer rounding
		// leaves no gap.
		if(topScrollY == -worldHeight + height)
			scrollY = height - scrollLen;
		// At least one pixel, so the thumb stays visible.
		if(scrollLen <= 0)
			scrollLen = 1;
		
		g.setColor(0x808080);
		g.fillRect(drawX, drawY, 2, height);
		g.setColor(0xFFFFFF);
		g.fillRect(drawX, drawY + scrollY, 2, scrollLen);
	}
	
	/**
	 * Uses the default time zone and the Polish month name; minutes and seconds are zero-padded,
	 * day and hour are not.
	 */
	public static String formatDateTime(long value)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(new Date(value));
		
		return 	c.get(Calendar.DAY_OF_MONTH) +
				" " + monthNames[c.get(Calendar.MONTH)] + 
				" " + c.get(Calendar.YEAR) + 
				" " + c.get(Calendar.HOUR_OF_DAY) + 
				":" + (c.get(Calendar.MINUTE) < 10 ? ("0" + c.get(Calendar.MINUTE)) : "" + c.get(Calendar.MINUTE)) + 
				":" + (c.get(Calendar.SECOND) < 10 ? ("0" + c.get(Calendar.SECOND)) : "" + c.get(Calendar.SECOND));
	}
	
	/**
	 * Appends one record: the current time as a long, then flags, width, height, pixel count and
	 * every ARGB pixel as ints, in the order loadPhoto reads them. Returns false on any exception.
	 */
	public static boolean savePhoto(Image photo, int flags)
	{
		RecordStore rs = null;
		
		try
		{
			int w = photo.getWidth();
			int h = photo.getHeight();
			
			int[] pixels = new int[w * h];
			photo.getRGB(pixels, 0, w, 0, 0, w, h);
			
			DataWriter out = new DataWriter();
			out.writeLong(System.currentTimeMillis());
			out.writeInt(flags);
			out.writeInt(w);
			out.writeInt(h);
			out.writeInt(pixels.length);
			for(int i = 0; i < pixels.length; i++)
				out.writeInt(pixels[i]);
			
			byte[] data = out.toByteArray();
			out.close();
			
			// Opened only after the bytes are built, so a failure while serializing never touches
			// the store.
			rs = RecordStore.openRecordStore(photoStoreName, true);
			rs.addRecord(data, 0, data.length);
			System.gc();
			rs.closeRecordStore();
			// Clearing rs marks the store as closed, so the finally block does not close it twice.
			rs = null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
			return false;
		}
		finally
		{
			if(rs != null)
				try { rs.closeRecordStore(); } catch(RecordStoreException e1) {}
		}
		
		return true;
	}
	
	/**
	 * The store is created if missing, so it reports 0 before any photo is saved; -1 signals a
	 * record-store error.
	 */
	public static int getPhotoCount()
	{
		RecordStore rs = null;
		
		try
		{
			rs = RecordStore.openRecordStore(photoStoreName, true);
			int c = rs.getNumRecords();
			rs.closeRecordStore();
			rs = null;
			
			return c;
		}
		catch(RecordStoreException e)
		{
			return -1;
		}
		finally
		{
			if(rs != null)
				try { rs.closeRecordStore(); } catch(RecordStoreException e1) {}
		}
	}
	
	/**
	 * Walks to the index-th record, counting from 0 in the order enumerateRecords returns, then
	 * parses the savePhoto layout. Sets photoTimestamp and photoFlags as side results. Returns
	 * null on any failure, including an index past the last record, where nextRecordId throws.
	 */
	public static final Image loadPhoto(int index)
	{
		RecordStore rs = null;
		
		try
		{
			rs = RecordStore.openRecordStore(photoStoreName, true);
			RecordEnumeration enumeration = rs.enumerateRecords(null, null, false);
			int i = -1;
			// Skips index records; for index 0 the loop body never runs.
			while(++i != index)
				enumeration.nextRecordId();
			
			byte[] data = enumeration.nextRecord();
			
			// The store is released before parsing, since only the byte array is needed
			// afterwards.
			enumeration.destroy();
			rs.closeRecordStore();
			rs = null;
			
			ByteReader in = new ByteReader(data);
			
			photoTimestamp = in.readLong();
			photoFlags = in.readInt();
			int w = in.readInt();
			int h = in.readInt();
			
			// The array size comes from the stored count, not from w times h.
			int[] pixels = new int[in.readInt()];
			for(i = 0; i < pixels.length; i++)
				pixels[i] = in.readInt();
			in.close();
			
			return Image.createRGBImage(pixels, w, h, false);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
			return null;
		}
		finally
		{
			if(rs != null)
				try { rs.closeRecordStore(); } catch(RecordStoreException e1) {}
		}
	}
	
	/**
	 * Same walk as loadPhoto to reach the record id, which is then deleted. Errors are only
	 * printed, so the caller gets no signal of failure.
	 */
	public static final void deletePhoto(int index)
	{
		RecordStore rs = null;
		
		try
		{
			rs = RecordStore.openRecordStore(photoStoreName, true);
			RecordEnumeration enumeration = rs.enumerateRecords(null, null, false);
			int i = -1;
			while(++i != index)
				enumeration.nextRecordId();
			
			rs.deleteRecord(enumeration.nextRecordId());
			enumeration.destroy();
			rs.closeRecordStore();
			rs = null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(rs != null)
				try { rs.closeRecordStore(); } catch(RecordStoreException e1) {}
		}
	}
	
	/**
	 * XORs in place with the four-byte key repeated, so applying it twice restores the input; an
	 * empty buffer is left as is.
	 */
	public static final void xorBytes(byte[] buffer)
	{
		for(int i = 0; i < buffer.length; i++)
			buffer[i] = (byte)(buffer[i] ^ xorKey[i % xorKey.length]);
	}
}
