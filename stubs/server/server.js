// Stand-in for the app's shop server: REST calls under /api/<call>, media under /media/<name> and the chat
// socket.io relay on one port. All state lives in memory, seeded from data.json on every start.
const http = require('http'), crypto = require('crypto'), path = require('path'), { Server } = require('socket.io');
const D = JSON.parse(require('fs').readFileSync(path.join(__dirname, 'data.json'), 'utf8'));
const S = D.settings, PER = 6;
const PNG = { type: 'image/png', data: Buffer.from('iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mM42b2MJMQwqmFUw/DVAAAjefoQwKKovAAAAABJRU5ErkJggg==', 'base64') };
const media = {}, tokens = {}, resets = {}, ids = {};
let lastCoded = null; // user who was sent the latest code; used by code calls that bring no token
Object.assign(D, { cart: [], contacts: [], transfers: [] });
D.products.forEach(p => { p.options ||= []; p.ratings ||= []; });

const now = () => new Date().toISOString().slice(0, 16).replace('T', ' ');
const money = n => Math.round(n * 100) / 100;
const same = (a, b) => String(a) === String(b);
const find = (k, id) => D[k].find(x => same(x.id, id));
const nextId = k => ids[k] = (ids[k] || Math.max(0, ...D[k].map(x => x.id))) + 1;
const newToken = () => crypto.randomBytes(16).toString('hex');
const session = u => { const t = newToken(); tokens[t] = u.id; return t; };
const fail = m => { throw Object.assign(new Error(m), { fail: 1 }); };
const must = (p, ...ks) => ks.forEach(k => String(p[k] ?? '').trim() || fail('Missing field: ' + k));
const parse = s => { try { const a = JSON.parse(s); if (Array.isArray(a)) return a; } catch (e) {} fail('items must be a JSON array'); };
const country = iso => D.countries.find(c => c.iso === iso) || D.countries[0];
const phoneOf = s => {
  s = String(s || '').replace(/[\s-]/g, '');
  for (const c of D.countries) for (const pre of ['+' + c.key, '00' + c.key]) if (s.startsWith(pre)) return '0' + s.slice(pre.length);
  return s;
};
const checkPhone = s => /^\+?\d{9,15}$/.test(s) || fail('Invalid phone number');
const checkPass = s => String(s).length >= 6 || fail('The password must have at least 6 characters');
const sendCode = u => { u.code = String(crypto.randomInt(10000)).padStart(4, '0'); lastCoded = u; console.log(`CODE ${u.phone} ${u.code}`); };
const store = f => { const n = `uploads/${newToken().slice(0, 12)}${path.extname(f.filename) || '.bin'}`; media[n] = f; return n; };
const fileOf = (c, k) => c.files[k]?.data.length ? c.files[k] : null;
const rad = x => x * Math.PI / 180;
const km = (a, b, c, d) => 12742 * Math.asin(Math.sqrt(Math.sin(rad(c - a) / 2) ** 2 + Math.cos(rad(a)) * Math.cos(rad(c)) * Math.sin(rad(d - b) / 2) ** 2));
const fee = (lat, lng) => {
  const [a, b] = [parseFloat(lat), parseFloat(lng)];
  return isFinite(a) && isFinite(b) && (a || b) ? Math.round(S.delivery.base + S.delivery.per_km * km(S.branch.lat, S.branch.lng, a, b)) : S.delivery.base;
};

const userOut = (u, c, token) => ({ id: u.id, name: u.name, phone: u.phone, email: u.email || '', country_code: country(u.country_iso).key,
  avatar: c.url(u.avatar), time_zone: u.time_zone || 'Asia/Riyadh', googlekey: S.googlekey, token, active: u.active });
const person = (u, c) => ({ id: u.id, name: u.name, avatar: c.url(u.avatar), phone: u.phone, type: u.type, rate: u.rate || 0, lat: u.lat || 0, long: u.long || 0 });
const rate = p => p.ratings.length ? String(Math.round(p.ratings.reduce((s, r) => s + r.rating, 0) / p.ratings.length * 10) / 10) : '0';
const prodOut = (p, c) => ({ id: p.id, category_id: p.category_id, name: p.name, description: p.description, image: c.url(p.image),
  price: String(p.price), currency: S.currency, rate: rate(p) });
const optOut = (o, c) => ({ id: o.id, name: o.name, image: c.url(o.image) });
const catOut = (k, c) => ({ id: k.id, name: k.name, image: c.url(k.image), description: k.description, buy: k.buy, rent: k.rent });
const page = (list, p, c) => {
  const n = Math.max(1, Math.ceil(list.length / PER)), pg = Math.max(1, parseInt(p.page) || 1);
  return ['1', 'Products', { current_page: String(pg), next_page: pg < n ? String(pg + 1) : '', per_page: String(PER), total_pages: n,
    products: list.slice((pg - 1) * PER, pg * PER).map(x => prodOut(x, c)) }];
};
const line = (i, c) => {
  const p = find('products', i.product_id);
  return { id: i.id, name: p.name, image: c.url(p.image), price: i.price ?? p.price, quantity: i.quantity, currency: S.currency, type: i.type,
    rent_date: i.rent_date || '', option: p.options.filter(o => same(o.id, i.option_id)).map(o => optOut(o, c)) };
};
const cartOf = u => D.cart.filter(i => i.user_id === u.id);
const totals = (u, lat, lng) => {
  const k = D.coupons.find(x => x.code === u.coupon), sum = cartOf(u).reduce((s, i) => s + find('products', i.product_id).price * i.quantity, 0);
  const total = money(sum * (1 - (k ? k.percent : 0) / 100)), delivery = fee(lat, lng);
  return { total, delivery, after: money(total + delivery) };
};
const updateCart = (u, items) => items.forEach(x => {
  const i = cartOf(u).find(i => same(i.id, x.id)) || fail('Unknown cart item ' + x.id), q = parseInt(x.quantity);
  if (q > 0) Object.assign(i, { quantity: q }, x.rent_date ? { rent_date: x.rent_date } : {}, x.option_id ? { option_id: x.option_id } : {});
  else D.cart.splice(D.cart.indexOf(i), 1);
});
const levelTxt = o => S.levels[o.status] || S.levels[o.order_level] || o.order_level;
const orderOut = o => ({ id: o.id, date: o.date, currency: S.currency, order_price: o.order_price, delivery_price: o.delivery_price,
  order_level: o.order_level, order_level_txt: levelTxt(o), status: o.status });
const myOrder = (c, id) => D.orders.find(o => same(o.id, id) && o.user_id === c.u.id) || fail('Order not found');
const orders = (c, done) => ['1', 'Orders', D.orders.filter(o => o.user_id === c.u.id && ['finished', 'closed'].includes(o.status) === done)
  .sort((a, b) => b.id - a.id).map(orderOut)];
const texts = () => ['1', 'Content', D.texts];
const userBy = c => c.u || find('users', resets[c.token]) || lastCoded || fail('No account is waiting for a code');
const codeOk = (u, p) => { must(p, 'code'); u.code && u.code === String(p.code).trim() || fail('Wrong code'); };

const PUBLIC = ['login', 'register', 'forgetPassword', 'confirmPassword', 'checkCode', 'activeAccount', 'resendCode', 'resetPassword', 'home',
  'products', 'search', 'product', 'countries', 'invitationCards', 'terms', 'privacy', 'aboutApp', 'bankTransferConditions', 'faqs', 'socials', 'contactUs'];
const api = {
  login(p, c) {
    must(p, 'phone', 'password');
    const u = D.users.find(x => x.phone === phoneOf(p.phone));
    if (!u || u.password !== p.password) fail('Wrong phone number or password');
    if (p.device_id) u.device_id = p.device_id;
    if (u.active !== 'active') { sendCode(u); return ['2', 'Your account is not activated yet; enter the code sent to your phone', userOut(u, c, '')]; }
    return ['1', 'Welcome back', userOut(u, c, session(u))];
  },
  register(p, c) {
    must(p, 'name', 'phone', 'password');
    const phone = phoneOf(p.phone);
    checkPhone(phone); checkPass(p.password);
    if (D.users.some(x => x.phone === phone)) fail('This phone number is already registered');
    const u = { id: nextId('users'), name: p.name.trim(), phone, password: p.password, email: p.email || '', country_iso: country(p.country_iso).iso,
      avatar: 'avatar.png', active: 'pending', type: 'user', device_id: p.device_id };
    D.users.push(u); sendCode(u);
    return ['1', 'Account created; enter the code sent to your phone', userOut(u, c, session(u))];
  },
  activeAccount(p, c) {
    const u = userBy(c); codeOk(u, p);
    u.active = 'active'; delete u.code;
    return ['1', 'Your account is activated', userOut(u, c, c.u ? c.token : session(u))];
  },
  resendCode(p, c) { const u = userBy(c); sendCode(u); return ['1', 'A new code was sent to your phone', userOut(u, c, c.u ? c.token : session(u))]; },
  forgetPassword(p, c) {
    must(p, 'phone');
    const u = D.users.find(x => x.phone === phoneOf(p.phone)) || fail('No account uses this phone number'), t = newToken();
    resets[t] = u.id; sendCode(u);
    return ['1', 'A reset code was sent to your phone', userOut(u, c, t)];
  },
  checkCode(p, c) { const u = userBy(c); codeOk(u, p); u.checked = true; return ['1', 'The code is correct', userOut(u, c, c.token)]; },
  confirmPassword(p, c) {
    must(p, 'password', 'user_id');
    const u = find('users', p.user_id);
    if (!u || !u.checked) fail('Check the code first');
    checkPass(p.password); Object.assign(u, { password: p.password, checked: false, code: null });
    return ['1', 'Your password was changed', userOut(u, c, session(u))];
  },
  resetPassword(p, c) {
    const u = userBy(c); codeOk(u, p); must(p, 'password'); checkPass(p.password);
    Object.assign(u, { password: p.password, code: null }); delete resets[c.token];
    return ['1', 'Your password was changed', userOut(u, c, session(u))];
  },
  updateFcm(p, c) { must(p, 'new_device_id'); c.u.device_id = p.new_device_id; return ['1', 'Device updated', null]; },
  logout(p, c) { delete tokens[c.token]; if (same(c.u.device_id, p.device_id)) delete c.u.device_id; return ['1', 'Logged out', null]; },
  editProfile(p, c) {
    must(p, 'name', 'phone');
    const u = c.u, phone = phoneOf(p.phone), f = fileOf(c, 'avatar');
    checkPhone(phone);
    if (D.users.some(x => x !== u && x.phone === phone)) fail('This phone number is already registered');
    Object.assign(u, { name: p.name.trim(), phone }, p.country_iso ? { country_iso: country(p.country_iso).iso } : {}, f ? { avatar: store(f) } : {});
    return ['1', 'Your profile was updated', userOut(u, c, c.token)];
  },
  editPassword(p, c) {
    must(p, 'old_password', 'password');
    if (c.u.password !== p.old_password) fail('The old password is wrong');
    checkPass(p.password); c.u.password = p.password;
    return ['1', 'Your password was changed', null];
  },

  home: (p, c) => ['1', 'Home', { ads: D.ads.map(a => ({ id: a.id, image: c.url(a.image), end_at: a.end_at })), categories: D.categories.map(k => catOut(k, c)) }],
  products(p, c) {
    must(p, 'category_id');
    find('categories', p.category_id) || fail('Unknown category');
    return page(D.products.filter(x => same(x.category_id, p.category_id)), p, c);
  },
  search(p, c) {
    const cat = parseInt(p.category_id) || 0, name = String(p.name || '').toLowerCase();
    const list = D.products.filter(x => (!cat || x.category_id === cat) && x.name.toLowerCase().includes(name));
    const sort = { max_price: (a, b) => b.price - a.price, min_price: (a, b) => a.price - b.price, new: (a, b) => b.id - a.id }[p.filter];
    return page(sort ? list.sort(sort) : list, p, c);
  },
  product(p, c) {
    must(p, 'product_id');
    const x = find('products', p.product_id) || fail('Product not found'), k = find('categories', x.category_id);
    return ['1', 'Product', { ...prodOut(x, c), price: x.price, buy: k.buy, rent: k.rent, rating_product: String(!!c.u && x.ratings.some(r => r.user_id === c.u.id)),
      num_rating: String(x.ratings.length), options: x.options.map(o => optOut(o, c)),
      similar_products: D.products.filter(y => y.category_id === x.category_id && y !== x).map(y => prodOut(y, c)) }];
  },
  rateProduct(p, c) {
    must(p, 'product_id', 'rating');
    const x = find('products', p.product_id) || fail('Product not found'), rating = parseFloat(p.rating);
    if (!(rating > 0 && rating <= 5)) fail('The rating must be between 1 and 5');
    x.ratings = x.ratings.filter(r => r.user_id !== c.u.id).concat({ user_id: c.u.id, rating, comment: p.comment || '' });
    return ['1', 'Thank you for your rating', null];
  },

  addToCart(p, c) {
    must(p, 'items');
    const items = parse(p.items);
    items.length || fail('No items to add');
    const rows = items.map(x => {
      const pr = find('products', x.product_id) || fail('Product not found: ' + x.product_id), k = find('categories', pr.category_id);
      const type = x.type || 'buy', q = parseInt(x.quantity) || 1, opt = x.option_id ? String(x.option_id) : '';
      if (k[type] !== 'true') fail(`${pr.name} cannot be ${type === 'rent' ? 'rented' : 'bought'}`);
      if (opt && !pr.options.some(o => same(o.id, opt))) fail('Unknown option for ' + pr.name);
      return { product_id: pr.id, quantity: q, type, rent_date: x.rent_date || '', option_id: opt };
    });
    rows.forEach(r => {
      const i = cartOf(c.u).find(i => ['product_id', 'type', 'rent_date', 'option_id'].every(k => i[k] === r[k]));
      if (i) i.quantity += r.quantity; else D.cart.push({ id: nextId('cart'), user_id: c.u.id, ...r });
    });
    return ['1', 'Added to your cart', null];
  },
  shoppingCart(p, c) {
    const t = totals(c.u, p.deliver_lat, p.deliver_lng);
    return ['1', 'Cart', { cart_total_price: t.total, delivery_price: String(t.delivery), currency: S.currency, pay_cash: 'true', pay_bank_transfer: 'true',
      total_after_delivery: String(t.after), branch_id: String(S.branch.id), products: cartOf(c.u).map(i => line(i, c)) }];
  },
  updateShoppingCartItem(p, c) { must(p, 'items'); updateCart(c.u, parse(p.items)); return ['1', 'Cart updated', null]; },
  removeOrderItem(p, c) {
    must(p, 'item_id');
    const i = cartOf(c.u).find(i => same(i.id, p.item_id)) || fail('Unknown cart item ' + p.item_id);
    D.cart.splice(D.cart.indexOf(i), 1);
    return ['1', 'Removed from your cart', null];
  },
  addCoupon(p, c) {
    must(p, 'coupon');
    const k = D.coupons.find(x => x.code.toLowerCase() === p.coupon.trim().toLowerCase()) || fail('Invalid coupon');
    c.u.coupon = k.code;
    return ['1', `Coupon applied: ${k.percent}% off`, null];
  },
  countries(p, c) {
    const out = k => ({ id: k.id, name: k.name, iso: k.iso, key: k.key, currency: k.currency, cities: k.cities.map(x => ({ id: x.id, name: x.name, districts: [] })) });
    return ['1', 'Countries', { countries: D.countries.map(out), currentCountry: out(country(c.u && c.u.country_iso)) }];
  },
  invitationCards: (p, c) => ['1', 'Invitation cards', D.cards.map(k => ({ id: k.id, image: c.url(k.image) }))],
  bankAccounts: () => ['1', 'Bank accounts', D.banks],
  terms: texts, privacy: texts, aboutApp: texts, bankTransferConditions: texts,
  addBankTransfer(p, c) {
    must(p, 'bank_name', 'account_name', 'account_number', 'amount');
    const f = fileOf(c, 'image') || fail('Attach the transfer receipt image');
    D.transfers.push({ user_id: c.u.id, bank_name: p.bank_name, account_name: p.account_name, account_number: p.account_number, amount: p.amount, image: store(f), date: now() });
    return ['1', 'Your transfer was sent for review', null];
  },
  cartConfirmOrder(p, c) {
    must(p, 'city_id', 'district_id', 'deliver_address', 'deliver_lat', 'deliver_long', 'payment_type');
    const u = c.u, k = find('countries', p.city_id) || fail('Unknown country'), card = parseInt(p.invitation_card_id) || 0;
    k.cities.some(x => same(x.id, p.district_id)) || fail('Unknown city');
    ['cash', 'visa', 'bank_transfer'].includes(p.payment_type) || fail('Unknown payment type');
    if (card && !find('cards', card)) fail('Unknown invitation card');
    if (p.items) updateCart(u, parse(p.items));
    const items = cartOf(u), t = totals(u, p.deliver_lat, p.deliver_long);
    items.length || fail('Your cart is empty');
    const o = { id: nextId('orders'), user_id: u.id, conversation_id: nextId('conversations'), date: now(), status: 'open', order_level: 'pending',
      deliver_address: p.deliver_address, deliver_lat: +p.deliver_lat || 0, deliver_long: +p.deliver_long || 0, delivery_price: t.delivery, order_price: t.total,
      payment_type: p.payment_type, notes: p.notes || '', city_id: k.id, district_id: +p.district_id, invitation_card_id: card,
      products: items.map(i => ({ ...i, price: find('products', i.product_id).price })) };
    D.orders.push(o);
    D.conversations.push({ id: o.conversation_id, order_id: o.id, user_id: u.id, agent_id: D.users.find(x => x.type === 'agent').id, messages: [] });
    D.notifications.push({ id: nextId('notifications'), user_id: u.id, name: 'Order received', text: `Your order #${o.id} was received`, key: 'order', seen: '0',
      order_status: 'open', order_id: o.id, date: o.date });
    D.cart = D.cart.filter(i => i.user_id !== u.id); delete u.coupon;
    return ['1', 'Your order was placed', { order_id: o.id }];
  },

  myOrders: (p, c) => orders(c, false),
  finishedOrders: (p, c) => orders(c, true),
  orderDetails(p, c) {
    must(p, 'order_id');
    const o = myOrder(c, p.order_id);
    return ['1', 'Order', { ...orderOut(o), user_id: o.user_id, conversation_id: o.conversation_id, deliver_address: o.deliver_address, deliver_lat: o.deliver_lat,
      deliver_long: o.deliver_long, total_price: money(o.order_price + o.delivery_price), notes: o.notes, payment_type: o.payment_type, work_time: S.work_time,
      products: o.products.map(i => line(i, c)) }];
  },
  cancelOrder(p, c) {
    must(p, 'order_id');
    const o = myOrder(c, p.order_id);
    if (o.status !== 'open' || o.order_level !== 'pending') fail('This order can no longer be cancelled');
    o.status = 'closed';
    return ['1', 'Your order was cancelled', null];
  },
  conversation(p, c) {
    must(p, 'conversation_id');
    const v = find('conversations', p.conversation_id);
    if (!v || ![v.user_id, v.agent_id].includes(c.u.id)) fail('Conversation not found');
    const o = find('orders', v.order_id), other = find('users', v.user_id === c.u.id ? v.agent_id : v.user_id), B = S.branch;
    const messages = v.messages.map(m => {
      const s = find('users', m.sender_id) || {};
      return { avatar: c.url(s.avatar), content: ['image', 'video'].includes(m.type) ? c.url(m.content) : m.content, date: m.date,
        sender: same(m.sender_id, c.u.id) ? 'you' : 'other', type: m.type, user_id: +m.sender_id || 0, username: s.name || '' };
    });
    return ['1', 'Conversation', { messages, reasons: D.reasons, seconduser: person(other, c), yourinfo: person(c.u, c),
      order: { id: o.id, branch_id: B.id, branch_name: B.name, currency: S.currency, status: o.status, order_price: String(o.order_price),
        delivery_price: String(o.delivery_price), have_invoice: 'false', deliver_address: o.deliver_address, deliver_lat: o.deliver_lat, deliver_long: o.deliver_long,
        receive_address: B.address, receive_lat: B.lat, receive_long: B.lng } }];
  },
  uploadFile(p, c) { const n = store(fileOf(c, 'file') || fail('Attach a file')); return ['1', 'File uploaded', { name: n, url: c.url(n) }]; },

  notifications(p, c) {
    const pg = Math.max(1, parseInt(p.page) || 1);
    return ['1', 'Notifications', D.notifications.filter(n => n.user_id === c.u.id).sort((a, b) => b.id - a.id).slice((pg - 1) * 10, pg * 10)
      .map(n => ({ id: n.id, user_id: n.user_id, name: n.name, text: n.text, date: n.date, image: c.url(n.image || 'logo.png'), key: n.key, seen: n.seen,
        order_status: n.order_status, data: { order_id: n.order_id, user_id: n.user_id } }))];
  },
  deleteNotification(p, c) {
    must(p, 'notification_id');
    const n = D.notifications.find(n => same(n.id, p.notification_id) && n.user_id === c.u.id) || fail('Notification not found');
    D.notifications.splice(D.notifications.indexOf(n), 1);
    return ['1', 'Notification deleted', null];
  },
  faqs: () => ['1', 'Questions', D.faqs],
  socials: (p, c) => ['1', 'Social links', D.socials.map(s => ({ name: s.name, logo: c.url(s.logo), link: s.link }))],
  contactUs(p, c) {
    must(p, 'subject', 'message');
    D.contacts.push({ user_id: c.u ? c.u.id : null, subject: p.subject, message: p.message, date: now() });
    return ['1', 'Your message was sent', null];
  },
};

const multipart = (buf, type) => {
  const m = /boundary=(?:"([^"]+)"|([^;\s]+))/.exec(type), parts = [];
  if (!m) return parts;
  const b = Buffer.from('--' + (m[1] || m[2]));
  for (let i = buf.indexOf(b), n; i >= 0 && buf[i + b.length] !== 45; i = n) {
    if ((n = buf.indexOf(b, i + b.length)) < 0) break;
    const part = buf.subarray(i + b.length + 2, n - 2), h = part.indexOf('\r\n\r\n'), head = part.subarray(0, h).toString();
    parts.push({ name: (/; name="([^"]*)"/.exec(head) || [])[1], filename: (/filename="([^"]*)"/.exec(head) || [])[1],
      type: (/content-type:\s*(\S+)/i.exec(head) || [])[1] || 'application/octet-stream', data: part.subarray(h + 4) });
  }
  return parts;
};

const srv = http.createServer((req, res) => {
  const chunks = [];
  req.on('data', x => chunks.push(x)).on('end', () => {
    const url = new URL(req.url, 'http://host'), name = url.pathname.replace(/^\/(api|media)\//, '');
    if (url.pathname.startsWith('/media/')) {
      const f = media[decodeURIComponent(name)] || (/\.(png|jpe?g)$/.test(name) ? PNG : null);
      res.writeHead(f ? 200 : 404, { 'Content-Type': f ? f.type : 'text/plain' });
      return res.end(f ? f.data : 'not found');
    }
    const p = Object.fromEntries(url.searchParams), files = {}, base = `http://${req.headers.host || '127.0.0.1:' + PORT}/media/`;
    multipart(Buffer.concat(chunks), req.headers['content-type'] || '').forEach(x => x.filename === undefined ? p[x.name] ??= x.data.toString() : files[x.name] = x);
    const token = (req.headers.authorization || '').replace(/^Bearer\s*/i, '').trim();
    const c = { token, files, u: find('users', tokens[token]), url: n => !n ? '' : /^https?:/.test(n) ? n : base + n };
    let out;
    try {
      const h = url.pathname.startsWith('/api/') && Object.hasOwn(api, name) ? api[name] : fail('Unknown call: ' + url.pathname);
      out = PUBLIC.includes(name) ? h(p, c) : !c.u ? ['0', 'Please log in first', null]
        : c.u.active !== 'active' ? ['0', 'Activate your account first', null] : h(p, c);
    } catch (e) {
      if (!e.fail) console.error(e);
      out = ['0', e.fail ? e.message : 'Server error: ' + e.message, null];
    }
    res.writeHead(200, { 'Content-Type': 'application/json; charset=utf-8' });
    res.end(JSON.stringify({ value: out[0], msg: out[1], data: out[2] }, (k, v) => v === undefined ? null : v));
  });
});

const io = new Server(srv, { allowEIO3: true, cors: { origin: '*' } });
const obj = d => typeof d === 'string' ? JSON.parse(d) : d || {};
io.on('connection', s => {
  s.on('adduser', d => s.join(String(obj(d).conversation)));
  s.on('sendmessage', d => {
    d = obj(d);
    const v = find('conversations', d.conversation_id);
    if (v) v.messages.push({ sender_id: +d.sender_id || 0, content: d.content, type: d.type || 'text', date: now() });
    s.to(String(d.conversation_id)).emit('message', d);
  });
  s.on('newOrder', d => console.log('NEW_ORDER ' + JSON.stringify(obj(d))));
});

const PORT = +process.env.PORT || 4501;
srv.listen(PORT, '127.0.0.1', () => console.log(`LISTENING http://127.0.0.1:${PORT}`));
